/*
 * Fills a two-cell grid of extra chat actions, each cell inflated from the same layout and given
 * its own label and icon.
 */
package com.zenvavik.app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;

public class MoreGridAdapter extends BaseAdapter {
	private Context mContext;

	public MoreGridAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View paramView, ViewGroup arg2) {
		// The recycled paramView is not reused, so each call inflates a fresh cell and builds a
		// new holder for it.
		View view = View.inflate(mContext,R.layout.grid_more, null);
		ViewHolder vh = new ViewHolder(view);
		
		// Positions outside 0 and 1 return the cell with no text or icon set, though getCount
		// keeps the grid at two cells.
		switch (position) {
		case 0:
			vh.textView1.setText("图片");
			vh.imgView1.setImageResource(R.mipmap.pic);
			break;
		case 1:
			vh.textView1.setText("拍照");
			vh.imgView1.setImageResource(R.mipmap.camera);
			break;
		default:
			break;
		}

		return view;
	}
	
	class ViewHolder {
		public TextView textView1;
		public ImageView imgView1;
		
		public ViewHolder(View view){
			textView1= (TextView) view.findViewById(R.id.textView1);
			imgView1 = (ImageView) view.findViewById(R.id.imageView1);
			
			// The holder stores itself as the view's tag.
			view.setTag(this);
		}
	}

}
