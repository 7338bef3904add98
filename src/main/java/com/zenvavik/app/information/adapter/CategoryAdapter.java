/*
 * Shows the top-level categories as a single-selection list. The selected row has a gray
 * background and all other rows are white. Tapping a name stores its position, rebinds every row
 * so the highlight moves, then reports the position to the InformationView listener.
 */
package com.zenvavik.app.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.information.view.InformationView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<InformationClassify> categories;
	private InformationView listener;
	/**
	 * Starts at 0, so the first row is highlighted before any tap.
	 */
	private int selectedIndex = 0;

	public CategoryAdapter(Context context, List<InformationClassify> categories) {
		this.context = context;
		this.categories = categories;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * notifyDataSetChanged rebinds all rows, so the old row loses its gray background as well as
	 * the new one gaining it.
	 */
	private void setSelected(int position) {
		this.selectedIndex = position;
		notifyDataSetChanged();
	}

	public void setListener(InformationView listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list shows an empty list.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_cate, parent, false);
		return new CategoryHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		InformationClassify classify = categories.get(position);
		((CategoryHolder) holder).nameView.setText(classify.getName());
		((CategoryHolder) holder).nameView.setBackgroundColor(context.getResources().getColor(
				position == selectedIndex ? R.color.bg_common_gray : android.R.color.white));
		((CategoryHolder) holder).nameView.setOnClickListener(this);
		((CategoryHolder) holder).nameView.setTag(position);
	}

	private static class CategoryHolder extends RecyclerView.ViewHolder {
		TextView nameView;

		CategoryHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_catename);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_catename:
				// setListener must have been called before a tap arrives, because the listener is
				// used without a null check.
				final int position = (int) v.getTag();
				setSelected(position);
				listener.selectClassify(position);
				break;
		}
	}
}
