/*
 * Drives a photo grid of up to three Bitmaps in the public imageList, plus a trailing "add" cell
 * while fewer than three are held. A tap on the add cell calls IPhotoPicker.pick, and the caller
 * is expected to append to imageList and refresh. Each delete button carries its cell position as
 * a tag. Tapping it removes that bitmap and redraws the grid. Both kinds of tap are ignored while
 * no listener is set.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvavik.app.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    public List<Bitmap> imageList;
    IPhotoPicker listener;

    public void setListener(IPhotoPicker listener) {
        this.listener = listener;
    }

    public PhotoPickerGridAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        imageList = new ArrayList<Bitmap>();
    }

    public int getCount() {
        int cnt = imageList.size();
        // Adds one cell for the add tile while there is room. For example, 2 images give 3 cells
        // with the last being add, and 3 images give 3 cells with no add tile.
        return (cnt < 3) ? cnt + 1 : cnt;
    }

    public Object getItem(int position) {
        return imageList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewTag viewTag;
        if (convertView == null) {
            // 为view设置标签
            convertView = mInflater.inflate(R.layout.grid_photopicker, null);
            viewTag = new ItemViewTag((ImageView) convertView.findViewById(R.id.imageView),
                    (Button) convertView.findViewById(R.id.btn_del));
            convertView.setTag(viewTag);
        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }

        // 设置删除按钮传递点击图片索引position
        viewTag.btn_del.setTag(position);
        viewTag.btn_del.setOnClickListener(this);

        int cnt = imageList.size();
        // With no images the grid has a single cell, and that cell is the add tile.
        if (cnt == 0) {
            viewTag.btn_del.setVisibility(View.GONE);
            viewTag.imgView.setOnClickListener(this);
            viewTag.imgView.setImageResource(R.mipmap.pic_add);
        } else if (cnt < 3) {
            // Position cnt is one past the last image, which is the trailing add tile.
            if (position == cnt) {
                viewTag.btn_del.setVisibility(View.GONE);
                viewTag.imgView.setOnClickListener(this);
                viewTag.imgView.setImageResource(R.mipmap.pic_add);
            } else {
                viewTag.btn_del.setVisibility(View.VISIBLE);
                // The image click is cleared so a cell that was once the add tile stops opening
                // the picker once it shows a photo.
                viewTag.imgView.setOnClickListener(null);
                viewTag.imgView.setImageBitmap(imageList.get(position));
            }
        } else {
            viewTag.btn_del.setVisibility(View.VISIBLE);
            viewTag.imgView.setOnClickListener(null);
            viewTag.imgView.setImageBitmap(imageList.get(position));
        }

        return convertView;
    }

    // ItemViewTag类，用于复用listview的item里的组件
    class ItemViewTag {
        protected ImageView imgView;
        protected Button btn_del;

        public ItemViewTag(ImageView image, Button btn_del) {
            this.imgView = image;
            this.btn_del = btn_del;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Delete buttons are Buttons and image cells are ImageViews, so the type tells the two
            // kinds of tap apart.
            if (v instanceof Button) {
                // 删除图片
                int position = Integer.parseInt(String.valueOf(v.getTag()));
                // Later images shift down one index. notifyDataSetChanged rebinds every cell so
                // the position tags match the list again.
                imageList.remove(position);
                notifyDataSetChanged();
            } else {
                listener.pick();
            }
        }
    }

    public interface IPhotoPicker {
        void pick();
    }

}
