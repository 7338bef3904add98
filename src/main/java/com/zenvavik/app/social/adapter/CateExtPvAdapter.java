/*
 * Lists CategoryValue entries as plain white rows with no selection state, and forwards a tapped
 * row's position to the IInformationView listener through selectCateExtPvCallback. Data arrives
 * after construction through setData, which redraws the whole list. Until then the list shows no
 * rows, because getItemCount treats a null list as zero.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.CategoryValue;
import com.zenvavik.app.social.interfaces.IInformationView;

import java.util.List;

public class CateExtPvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CategoryValue> data;
    private IInformationView listener;

    public List<CategoryValue> getData() {
        return data;
    }

    /**
     * Replaces the list reference and redraws everything; passing null empties the list.
     */
    public void setData(List<CategoryValue> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(IInformationView listener) {
        this.listener = listener;
    }

    public CateExtPvAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_cate, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The background is reset to white on every bind, so a recycled row never keeps a colour
        // set elsewhere. The position tag lets the single shared click handler identify the row.
        CategoryValue categoryValue = data.get(position);
        ((ItemViewHolder)holder).tvCateName.setText(categoryValue.getName());
        ((ItemViewHolder)holder).tvCateName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        ((ItemViewHolder)holder).tvCateName.setTag(position);
        ((ItemViewHolder)holder).tvCateName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_catename:
                // The tag holds the adapter position from the last bind. The listener must be set
                // before any tap, as it is used without a null check.
                listener.selectCateExtPvCallback((int) v.getTag());
                break;
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvCateName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvCateName = (TextView) itemView.findViewById(R.id.tv_catename);
        }
    }
}
