/*
 * Fills each chat_item_face cell of the emoji grid through the KJAdapter holder, using the Emoji's
 * id as the drawable resource to show.
 */
package com.zenvavik.app.im.chat;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.im.bean.Emoji;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import java.util.Collection;

public class EmojiAdapter extends KJAdapter<Emoji> {

    public EmojiAdapter(AbsListView view, Collection<Emoji> mDatas) {
        super(view, mDatas, R.layout.chat_item_face);
    }

    @Override
    public void convert(AdapterHolder helper, Emoji item, boolean isScrolling) {
        ImageView imageView = helper.getView(R.id.itemImage);
        imageView.setImageResource(item.getId());
    }

}
