/*
 * Fills each chat_item_face cell of the face grid, using the Face's id as the drawable resource to
 * show.
 */
package com.zenvavik.app.im.chat;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.im.bean.Face;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import java.util.Collection;

public class FaceAdapter extends KJAdapter<Face> {

    private org.kymjs.kjframe.KJBitmap helper;

    public FaceAdapter(AbsListView view, Collection<Face> mDatas) {
        super(view, mDatas, R.layout.chat_item_face);
        helper = new org.kymjs.kjframe.KJBitmap();
    }

    @Override
    public void convert(AdapterHolder helper, Face item, boolean isScrolling) {
        // Here helper is the convert parameter, the KJAdapter holder, which shadows the KJBitmap
        // field of the same name.
        ImageView imageView = helper.getView(R.id.itemImage);
        imageView.setImageResource(item.getId());
    }

}
