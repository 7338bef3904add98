/*
 * Renders a strip whose row 0 is a title and whose later rows are extension names, all from one
 * layout. Tapping the title toggles the filter layout. Tapping an extension first hides the
 * filters, then toggles that extension's panel. The title and extension list are set separately,
 * and each setter refreshes only what it changed.
 */
package com.zenvavik.app.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.CategoryExtPv;
import com.zenvavik.app.information.view.InformationView;

import java.util.List;

public class CategoryExtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private Context context;
	private String titleText;
	private LayoutInflater inflater;
	private List<CategoryExtPv> extensions;
	private int selectedIndex = 0;
	private InformationView listener;

	public CategoryExtAdapter(Context context, String titleText) {
		this.context = context;
		this.titleText = titleText;
		this.inflater = LayoutInflater.from(this.context);
	}

	public List<CategoryExtPv> getExtensions() {
		return extensions;
	}

	public void setListener(InformationView listener) {
		this.listener = listener;
	}

	/**
	 * Only row 0 is refreshed, because the title always occupies that position.
	 */
	public void setTitle(String titleText) {
		this.titleText = titleText;
		notifyItemChanged(0);
	}

	public void setExtensions(List<CategoryExtPv> extensions) {
		this.extensions = extensions;
		notifyDataSetChanged();
	}

	// The first item is the title, followed by one item per extension
	@Override
	public int getItemCount() {
		// The title row appears even when extensions is null; for example, 3 extensions give 4
		// rows.
		return extensions == null ? 1 : extensions.size() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CategoryExtHolder(inflater.inflate(R.layout.item_cate_title, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Row 0 uses the primary color for the title. Other rows are shifted by one, so row 2
		// shows extensions.get(1).
		if (position == 0) {
			((CategoryExtHolder) holder).nameView.setText(titleText);
			((CategoryExtHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.app_primary));
		} else {
			((CategoryExtHolder) holder).nameView.setText(extensions.get(position - 1).getExtName());
			((CategoryExtHolder) holder).nameView.setTextColor(context.getResources().getColor(R.color.text_black));
		}
		((CategoryExtHolder) holder).nameView.setTag(position);
		((CategoryExtHolder) holder).nameView.setOnClickListener(this);
	}

	private static class CategoryExtHolder extends RecyclerView.ViewHolder {
		TextView nameView;

		public CategoryExtHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_catename);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_catename:
				final int position = (int) v.getTag();
				// The row is turned back into an extension index, so row 1 toggles extension 0.
				// The filters are hidden before the panel toggles.
				if (position == 0) {
					listener.toggleFilterLayout();
				} else {
					listener.hideFilters();
					listener.toggleExtPanel(position - 1);
				}
				break;
		}
	}
}
