/*
 * Shows a list of InformationClassify entries as single-text rows and keeps one row selected,
 * drawn with a gray background while the others are white. A tap stores the row's position as the
 * selection, rebinds every row so the highlight moves, and then reports the position to the
 * IInformationView listener. The row's position reaches the click handler through the TextView's
 * tag, set at bind time.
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

public class CateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<InformationClassify> data;
    /**
     * Adapter position of the highlighted row; it starts at 0, so the first row is highlighted
     * before any tap.
     */
    int currentItem = 0;
    private IInformationView listener;

    public List<InformationClassify> getData() {
        return data;
    }

    /**
     * This setter does not notify the RecyclerView, so the caller must call notifyDataSetChanged
     * afterwards for the new list to appear.
     */
    public void setData(List<InformationClassify> dataCates) {
        this.data = dataCates;
    }

    public CateAdapter(Context context, List<InformationClassify> dataCates) {
        mContext = context;
        this.data = dataCates;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_cate, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // One listener, this adapter, serves every row, so the position stored as the tag is the
        // only way onClick can tell which row was tapped.
        InformationClassify cate = data.get(position);
        ((ItemViewHolder) holder).tvCateName.setText(cate.getName());
        ((ItemViewHolder) holder).tvCateName.setBackgroundColor(mContext.getResources().getColor(position == currentItem ? R.color.bg_common_gray : R.color.white));
        ((ItemViewHolder) holder).tvCateName.setOnClickListener(this);
        ((ItemViewHolder) holder).tvCateName.setTag(position);
    }

    /**
     * A full rebind is needed because both the previously highlighted row and the new one must be
     * redrawn with their new colours.
     */
    private void setCurrentItem(int position) {
        currentItem = position;
        notifyDataSetChanged();
    }

    public void setListener(IInformationView momentView) {
        listener = momentView;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_catename:
                // The selection is updated before the callback, so the highlight has already moved
                // when the listener runs. setListener must have been called before any tap, since
                // listener is used without a null check.
                int position = (int) v.getTag();
                setCurrentItem(position);
                listener.subCateChangeCallback(position);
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
