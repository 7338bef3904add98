/*
 * Shows sub-category names as RecyclerView rows and reports taps to an IInformationView. Each
 * bound name view stores its row position as a tag and uses the adapter itself as its click
 * listener. onClick reads that tag and passes it to selectSubCateCallback. setListener has to be
 * called before the first tap, because onClick calls the listener with no null check.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.information.bean.InformationClassify;
import com.zenvavik.app.social.interfaces.IInformationView;

import java.util.List;

public class SubCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<InformationClassify> data;
    private LayoutInflater mLayoutInflater;

    private IInformationView listener;

    public List<InformationClassify> getData() {
        return data;
    }

    /**
     * Swaps the list reference only; no refresh is triggered here, so the caller has to notify the
     * RecyclerView itself.
     */
    public void setData(List<InformationClassify> data) {
        this.data = data;
    }

    public SubCateAdapter(Context context, List<InformationClassify> data) {
        super();
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_sub_cate, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The tag set below holds the adapter position at bind time, and that number is what the
        // click callback receives.
        InformationClassify cate = data.get(position);
        ((ItemViewHolder)holder).tvCateName.setText(cate.getName());
        ((ItemViewHolder)holder).tvCateName.setTag(position);
        ((ItemViewHolder)holder).tvCateName.setOnClickListener(this);

    }

    public void setListener(IInformationView listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {

        // Filters by view id, so only taps on the category name view reach the listener.
        switch (v.getId()) {
            case R.id.tv_catename:
                listener.selectSubCateCallback((int)v.getTag());
                break;
            default:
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
