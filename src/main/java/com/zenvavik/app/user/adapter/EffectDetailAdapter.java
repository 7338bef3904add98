/*
 * Shows a list of friend-change records, each row telling whether a friend was added or removed,
 * the first- and second-degree score change, the log time and the resulting level with its total
 * score. setData first stamps each record with a level derived from the level ranges UserManager
 * held when the adapter was built, then refreshes the list, so onBindViewHolder only reads
 * prepared values. Each bind sets every styled property of the row, and the holder keeps the
 * layout's original level colour so a recycled row can return to it.
 */
package com.zenvavik.app.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.user.EffectDetail;
import com.zenvavik.app.bean.user.UserLevel;
import com.zenvavik.app.manager.UserManager;

import java.util.List;

public class EffectDetailAdapter extends RecyclerView.Adapter<EffectDetailAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Null until setData is first called, which getItemCount reports as zero rows.
     */
    private List<EffectDetail> data;
    /**
     * Read once in the constructor; checkRealLevel never sees later changes made in UserManager.
     */
    private List<UserLevel> userLevelList;

    public void setData(List<EffectDetail> data) {
        // Levels are filled in before the list is stored and the view refreshed, so binding finds
        // realLevel already set for every record whose score matched a range.
        checkRealLevel(data);
        this.data = data;
        notifyDataSetChanged();
    }

    public EffectDetailAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        userLevelList = UserManager.getInstance().getUserLevel();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EffectDetail effectDetail = data.get(position);
        // An opType of "1" or a zero first score is drawn as an added friend with plus signs and
        // the add_friend background; anything else as a removal with minus signs.
        if (effectDetail.getOpType().equals("1") || effectDetail.getScore1()==0) {
            // When the record's target is the current user, the row names the sender instead, so
            // it shows the other party in either direction.
            boolean isSender = effectDetail.getTargetName().equals(UserManager.getInstance().getUser().getNickname());
            holder.tvAddFriend.setText("添加好友" + (isSender ? effectDetail.getSenderName() : effectDetail.getTargetName()));

            holder.tvAddSecond.setText("增加" + effectDetail.getScore2() + "个二度好友");

            holder.tvScore1.setBackground(mContext.getResources().getDrawable(R.drawable.add_friend));
            holder.tvScore2.setBackground(mContext.getResources().getDrawable(R.drawable.add_friend));
            holder.tvScore1.setText("+" + effectDetail.getScore1());
            holder.tvScore2.setText("+" + effectDetail.getScore2());
        } else {
            boolean isSender = effectDetail.getTargetName().equals(UserManager.getInstance().getUser().getNickname());
            holder.tvAddFriend.setText("删除好友" + (isSender ? effectDetail.getSenderName() : effectDetail.getTargetName()));

            holder.tvAddSecond.setText("减少" + effectDetail.getScore2() + "个二度好友");

            holder.tvScore1.setBackground(mContext.getResources().getDrawable(R.drawable.delete_friend));
            holder.tvScore2.setBackground(mContext.getResources().getDrawable(R.drawable.delete_friend));
            holder.tvScore1.setText("-" + effectDetail.getScore1());
            holder.tvScore2.setText("-" + effectDetail.getScore2());
        }
        holder.tvLogTime.setText(effectDetail.getLogTime());
        // Renders, for example, as LV.3(250) for realLevel 3 and total score 250.
        holder.tvLevelEffect.setText("LV." + effectDetail.getRealLevel() + "(" + effectDetail.getTotalScore() + ")");
        // Trend values other than 2 and 3 restore the layout's original text colour.
        if (effectDetail.getGradeTrend1() == 2)
            holder.tvLevelEffect.setTextColor(mContext.getResources().getColor(R.color.app_red_1));
        else if (effectDetail.getGradeTrend1() == 3)
            holder.tvLevelEffect.setTextColor(mContext.getResources().getColor(R.color.green_text));
        else
            holder.tvLevelEffect.setTextColor(holder.defaultLevelColor);

    }

    // The real level is the 1-based index of the level range that contains the total score.
    private void checkRealLevel(List<EffectDetail> data) {
        // Every range is tested for each record and a later matching range overwrites an earlier
        // one; a score outside all ranges leaves realLevel unchanged.
        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < userLevelList.size(); j++) {
                EffectDetail effect = data.get(i);
                // Both bounds are inclusive: with ranges [0,100] and [101,300], a total of 150
                // matches index 1 and gets level 2, while exactly 100 gets level 1.
                if (effect.getTotalScore() >= userLevelList.get(j).getPower1() && effect.getTotalScore() <= userLevelList.get(j).getPower2())
                effect.setRealLevel(j + 1)  ;
            }
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLogTime;
        TextView tvAddFriend;
        TextView tvAddSecond;
        TextView tvScore1;
        TextView tvScore2;
        TextView tvLevelEffect;
        ColorStateList defaultLevelColor;


        public ViewHolder(View itemView) {
            super(itemView);
            tvLogTime = (TextView) itemView.findViewById(R.id.tv_logTime);
            tvScore1 = (TextView) itemView.findViewById(R.id.tv_score1);
            tvScore2 = (TextView) itemView.findViewById(R.id.tv_score2);
            tvAddFriend = (TextView) itemView.findViewById(R.id.tv_add_friend);
            tvAddSecond = (TextView) itemView.findViewById(R.id.tv_add_second_friend);
            tvLevelEffect = (TextView) itemView.findViewById(R.id.tv_level_effect);
            // Captured at creation, before any bind changes the colour, so the fallback branch in
            // onBindViewHolder can restore it.
            defaultLevelColor = tvLevelEffect.getTextColors();
        }

    }
}
