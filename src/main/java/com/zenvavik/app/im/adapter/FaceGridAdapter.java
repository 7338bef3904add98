/*
 * Feeds one page of the shared face list to a grid view. Each page gets its own adapter over the
 * same full list and shifts positions by its page index times PAGE_SIZE.
 */
package com.zenvavik.app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.im.util.MsgEmojiModle;

import java.util.List;

/**
 * One page (21 faces) of the chat face panel: item position i is face pageIndex * 21 + i.
 */
public class FaceGridAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 21;

    private Context mContext;
    private List<MsgEmojiModle> mData;
    private int mPageIndex;

    public FaceGridAdapter(Context context, List<MsgEmojiModle> data, int pageIndex) {
        mContext = context;
        mData = data;
        mPageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        // Example: with 50 faces, page 2 gets min(21, 50 - 42) = 8 items, while pages 0 and 1 get
        // 21 each.
        return Math.min(PAGE_SIZE, mData.size() - mPageIndex * PAGE_SIZE);
    }

    @Override
    public Object getItem(int position) {
        return mData.get(mPageIndex * PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        // The index into the full list serves as the id, so ids stay unique across pages.
        return mPageIndex * PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when one is given and inflates only when none exists.
            convertView = View.inflate(mContext, R.layout.item_face_grid, null);
        }
        ImageView ivFace = (ImageView) convertView.findViewById(R.id.iv_face);
        // The entry's getId is used as a drawable resource id.
        ivFace.setImageResource(((MsgEmojiModle) getItem(position)).getId());
        return convertView;
    }
}
