/*
 * Lists the selectable values of an extension using the same row layout as the category list, but
 * with no selection highlight. setValues swaps the list and redraws it. Tapping a row passes its
 * position to the listener's selectExtValue.
 */
package com.zenvavik.app.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.CategoryValue;
import com.zenvavik.app.information.view.InformationView;

import java.util.List;

public class CategoryValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<CategoryValue> values;
	private InformationView listener;

	public CategoryValueAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(InformationView listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list reference, and null is accepted, then redraws every row.
	 */
	public void setValues(List<CategoryValue> values) {
		this.values = values;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list shows nothing.
		return values == null ? 0 : values.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CategoryValueHolder(inflater.inflate(R.layout.item_cate, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CategoryValue value = values.get(position);
		((CategoryValueHolder)holder).nameView.setText(value.getName());
		((CategoryValueHolder)holder).nameView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		((CategoryValueHolder)holder).nameView.setTag(position);
		((CategoryValueHolder)holder).nameView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_catename:
				// The tag is the position set at bind time and indexes into the current values
				// list.
				final int position = (int) v.getTag();
				listener.selectExtValue(position);
				break;
		}
	}

	private static class CategoryValueHolder extends RecyclerView.ViewHolder {
		TextView nameView;

		CategoryValueHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_catename);
		}
	}
}
