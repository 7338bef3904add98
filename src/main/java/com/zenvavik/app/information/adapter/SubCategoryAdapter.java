/*
 * Lists subcategory names and forwards the tapped position to the listener's selectSubCate. Unlike
 * the other adapters, it keeps no Context and does not refresh itself when its data changes.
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

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private List<InformationClassify> subCategories;
	private LayoutInflater inflater;
	private InformationView listener;

	public SubCategoryAdapter(Context context, List<InformationClassify> subCategories) {
		this.subCategories = subCategories;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(InformationView listener) {
		this.listener = listener;
	}

	/**
	 * Only swaps the list reference without notifying, so rows keep their old contents until the
	 * caller triggers a refresh.
	 */
	public void setSubCategories(List<InformationClassify> subCategories) {
		this.subCategories = subCategories;
	}

	@Override
	public int getItemCount() {
		// A null list shows nothing.
		return subCategories == null ? 0 : subCategories.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The item_sub_cate layout must contain a tv_catename view, which both the holder and
		// onClick depend on.
		return new SubCategoryHolder(inflater.inflate(R.layout.item_sub_cate, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		InformationClassify classify = subCategories.get(position);
		((SubCategoryHolder) holder).nameView.setText(classify.getName());
		((SubCategoryHolder) holder).nameView.setTag(position);
		((SubCategoryHolder) holder).nameView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_catename:
				// The tag holds the position set in onBindViewHolder. The listener must already be
				// set.
				listener.selectSubCate((int) v.getTag());
				break;
		}
	}

	private static class SubCategoryHolder extends RecyclerView.ViewHolder {
		TextView nameView;

		public SubCategoryHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_catename);
		}
	}
}
