/*
 * Binds picked photo paths plus one trailing add cell into a RecyclerView and forwards taps to the
 * INewMomentView listener: a photo tap goes to showPhoto, a delete tap goes to deletePhoto with
 * the position, and the add cell goes to startPhotoPick. The list is held by reference, not
 * copied, so later changes to it show on the next bind.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.social.interfaces.INewMomentView;
import com.zenvavik.lib.utils.BJImageLoader;

import java.util.List;

/**
 * Grid of the photos picked for a new moment (local file paths), followed by an "add" cell while
 * fewer than nine are picked.
 */
public class PickPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int MAX_PHOTOS = 9;
    private static final int ITEM_TYPE_PHOTO = 0;
    private static final int ITEM_TYPE_ADD = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> data;
    private INewMomentView listener;

    public PickPhotoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<String> pickPhotos) {
        this.data = pickPhotos;
    }

    public void setListener(INewMomentView newMomentView) {
        listener = newMomentView;
    }

    /**
     * Treats a null list as empty, so before setData the grid shows only the add cell.
     */
    private int photoCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemCount() {
        // Example: 3 photos give 4 cells, with the add cell at position 3; 9 photos give 9 cells
        // and no add cell.
        return photoCount() < MAX_PHOTOS ? photoCount() + 1 : photoCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the photo count are photos, so the add cell is always last.
        return position < photoCount() ? ITEM_TYPE_PHOTO : ITEM_TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ADD) {
            return new AddViewHolder(mLayoutInflater.inflate(R.layout.item_pick_photo_add, parent, false));
        }
        return new PhotoViewHolder(mLayoutInflater.inflate(R.layout.item_pick_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            BJImageLoader.getInstance().display("file://" + data.get(position), ((PhotoViewHolder) holder).ivPhoto);
            ((PhotoViewHolder) holder).ivPhoto.setOnClickListener(this);
            ((PhotoViewHolder) holder).tvDelete.setTag(position);
            ((PhotoViewHolder) holder).tvDelete.setOnClickListener(this);
        } else {
            // The add cell's root view is the click target, so that layout's root must have the id
            // layout_add for onClick to reach startPhotoPick.
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id because one listener serves all cells; a view with any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.iv_photo:
                listener.showPhoto();
                break;
            case R.id.tv_delete:
                listener.deletePhoto((int) v.getTag());
                break;
            case R.id.layout_add:
                listener.startPhotoPick();
                break;
        }
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        View tvDelete;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }

    private static class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
