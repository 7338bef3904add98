/*
 * Shows a header row followed by one row per CategoryExtPv, so adapter positions are one ahead of
 * data indices. Row 0 displays the title in orange and, when tapped, asks the IInformationView
 * listener to show the category layout. Any other row shows its ext name in black and, when
 * tapped, tells the listener to hide everything and then show the matching entry. The title can be
 * replaced later, and only the header row is then redrawn.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.CategoryExtPv;
import com.zenvavik.app.social.interfaces.IInformationView;

import java.util.List;

public class CateTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CategoryExtPv> data;
    int currentItem = 0;
    private IInformationView listener;
    private String title;

    public List<CategoryExtPv> getData() {
        return data;
    }

    public void setData(List<CategoryExtPv> dataCates) {
        this.data = dataCates;
        notifyDataSetChanged();
    }

    public CateTitleAdapter(Context context, String title) {
        mContext = context;
        this.title = title;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only position 0 depends on the title, so notifying that single item is enough.
     */
    public void setCateTitle(String title) {
        this.title = title;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_cate_title, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text colour is set in both branches so a recycled holder never keeps the other row
        // kind's colour. Position 3, for example, shows data.get(2).
        if(position == 0) {
            ((ItemViewHolder) holder).tvCateName.setText(title);
            ((ItemViewHolder) holder).tvCateName.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            ((ItemViewHolder) holder).tvCateName.setText(data.get(position - 1).getExtName());
            ((ItemViewHolder) holder).tvCateName.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        }
        ((ItemViewHolder) holder).tvCateName.setTag(position);
        ((ItemViewHolder) holder).tvCateName.setOnClickListener(this);
    }

    private void setCurrentItem(int position) {
        currentItem = position;
        notifyDataSetChanged();
    }

    public void setListener(IInformationView momentView) {
        listener = momentView;
    }

    @Override
    public int getItemCount() {
        // The header row is always counted, so a null list yields one row and a list of four
        // yields five.
        return data == null ? 1 : data.size() + 1;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_catename:
                int position = (int) v.getTag();
                // Position 0 is the header. Any other position is converted back to a data index,
                // so position 1 becomes index 0. hideAll is always called before showExtPv.
                if(position == 0) {
                    listener.showCateLayout();
                } else {
                    listener.hideAll();
                    listener.showExtPv(position - 1);
                }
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
