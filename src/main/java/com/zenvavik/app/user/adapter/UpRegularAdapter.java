/*
 * Shows the level table held by UserManager, one row per level with its grade and two power
 * bounds. The list is read once in the constructor and never replaced, so rows reflect that
 * moment. As in the ranking adapter, the ViewHolder takes its child views from the layout field
 * set in onCreateViewHolder just before it is constructed.
 */
package com.zenvavik.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.UserLevel;
import com.zenvavik.app.manager.UserManager;

import java.util.List;

public class UpRegularAdapter extends RecyclerView.Adapter<UpRegularAdapter.ViewHolder> {
    private Context mContext;
    private List<UserLevel> list;
    private View layout;

    public UpRegularAdapter(Context context) {

        mContext = context;
        list = UserManager.getInstance().getUserLevel();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.up_regular_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvLevel.setText("LV." + list.get(position).getGrade());
        // The same power1 and power2 values serve as inclusive score bounds when
        // EffectDetailAdapter derives a level.
        holder.tvEffect.setText("" + list.get(position).getPower1());
        holder.tvPower.setText("" + list.get(position).getPower2());
    }


    @Override
    public int getItemCount() {
        // A null level list from UserManager yields an empty table.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLevel;
        TextView tvEffect;
        TextView tvPower;
        TextView tvCenter;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLevel = (TextView) layout.findViewById(R.id.tv_level);
            tvEffect = (TextView) layout.findViewById(R.id.tv_effect);
            tvPower = (TextView) layout.findViewById(R.id.tv_power);
            tvCenter = (TextView) layout.findViewById(R.id.tv_center);
        }
    }


}
