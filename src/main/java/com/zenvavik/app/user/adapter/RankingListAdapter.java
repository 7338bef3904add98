/*
 * Shows a score leaderboard whose rows carry a rank, nickname, level with score, and a movement
 * value. The first three positions get a medal image and a per-position text colour in place of
 * the numeric rank, while later rows show the rank number and fall back to colours the holder
 * saved from the layout. Movement is drawn with an up or down icon and colour, or as a dash when
 * zero. onCreateViewHolder stores the inflated row in the layout field and the ViewHolder
 * constructor reads its child views from that field, so a holder must be built right after that
 * assignment.
 */
package com.zenvavik.app.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.ScoreRanking;

import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.ViewHolder> {
    private Context mContext;
    private List<ScoreRanking> data;
    /**
     * Set to each newly inflated row in onCreateViewHolder and read by the ViewHolder constructor.
     */
    private View layout;

    public RankingListAdapter(Context context,List<ScoreRanking> data) {
        mContext=context;
        this.data=data;

    }

    public void setData(List<ScoreRanking> data){
        this.data=data;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layout=LayoutInflater.from(mContext).inflate(R.layout.ranking_list_item,parent,false);

        ViewHolder viewHolder=new ViewHolder(layout)  ;

        return viewHolder;
    }
    /**
     * Position 1 gives silver, 2 gives cu, and any other value, including 0, keeps gold;
     * onBindViewHolder passes only positions below 3.
     */
    private int getRankIcon(int positon){
        int img=R.mipmap.gold;
        switch (positon){
            case 1:
                img=R.mipmap.silver;
                break;
            case 2:
                img=R.mipmap.cu;
                break;
        }
        return img;
    }
    /**
     * Mirrors getRankIcon for the text colour: position 0 and any unlisted value keep app_red_1.
     */
    private int getRankColor(int positon){
        int img=R.color.app_red_1;
        switch (positon){
            case 1:
                img=R.color.trans_gray_line  ;
                break;
            case 2:
                img=R.color.rank_list;
                break;
        }
        return img;
    }
    private void drawableShow(TextView textView,int pic,int color){
        Drawable drawable = mContext.getResources().getDrawable(pic);
        // setCompoundDrawables draws nothing for a drawable without bounds, so it is sized to its
        // intrinsic minimum before being placed left of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setTextColor(mContext.getResources().getColor(color));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScoreRanking scoreRanking=data.get(position);
        // A null entry skips binding entirely, leaving the recycled row with its previous content.
        if(scoreRanking!=null){
            // Rows from position 3 onward restore the rank visibility and the default colours,
            // so recycled views do not keep top-three styling.
            if(position<3){
                holder.imgRanking.setVisibility(View.VISIBLE);
                holder.tvRanking.setVisibility(View.GONE);
                holder.imgRanking.setImageResource(getRankIcon(position));
                holder.tvBetterFriend.setTextColor(mContext.getResources().getColor(getRankColor(position)));
                holder.tvRankingEffect.setTextColor(mContext.getResources().getColor(getRankColor(position)));
            }else{
                holder.imgRanking.setVisibility(View.GONE);
                holder.tvRanking.setVisibility(View.VISIBLE);
                holder.tvBetterFriend.setTextColor(holder.defaultNameColors);
                holder.tvRankingEffect.setTextColor(holder.defaultEffectColors);
            }
            // The rank number shown from position 3 onward comes from the entry's id, not from its
            // list position.
            holder.tvRanking.setText(""+data.get(position).getId());
            holder.tvBetterFriend.setText(data.get(position).getNickName());
            // Negative scores are clamped for display: grade 2 with score -5 shows LV.2(0).
            holder.tvRankingEffect.setText("LV."+data.get(position).getGrade()+"("+(data.get(position).getScore()<0?0:data.get(position).getScore())+")");
            // A falling entry gets the down icon in green next to its raw value, so a drop of two
            // shows -2.
            if(scoreRanking.getDirection()<0){
                drawableShow(holder.tvDirection,R.mipmap.down,R.color.green_text);
                holder.tvDirection.setText(""+data.get(position).getDirection());
            }
            if(scoreRanking.getDirection()>0){
                drawableShow(holder.tvDirection,R.mipmap.up,R.color.app_red_1);
                holder.tvDirection.setText(""+data.get(position).getDirection());
                // Only upward movement enlarges the text size; zero movement restores the
                // default.
                holder.tvDirection.setTextSize(18);
            }
            if(scoreRanking.getDirection()==0){
                holder.tvDirection.setCompoundDrawables(null, null, null, null);
                holder.tvDirection.setTextColor(holder.defaultDirectionColors);
                // Restored in pixel units because defaultDirectionSize came from getTextSize,
                // which returns pixels, whereas setTextSize(18) uses scaled units.
                holder.tvDirection.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultDirectionSize);
                holder.tvDirection.setText("——");
            }
        }

    }




    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgRanking;
        TextView tvRanking;
        TextView tvBetterFriend;
        TextView tvRankingEffect;
        TextView tvDirection;
        ColorStateList defaultNameColors;
        ColorStateList defaultEffectColors;
        ColorStateList defaultDirectionColors;
        float defaultDirectionSize;
        public ViewHolder(View view) {
            super(view);
            imgRanking=(ImageView)layout.findViewById(R.id.img_ranking);
            tvRanking=(TextView)layout.findViewById(R.id.tv_ranking);
            tvBetterFriend=(TextView)layout.findViewById(R.id.tv_better_friend);
            tvRankingEffect=(TextView)layout.findViewById(R.id.tv_ranking_effct);
            tvDirection=(TextView)layout.findViewById(R.id.tv_direction);
            // These defaults are read before any bind alters them; onBindViewHolder restores them
            // for rows from position 3 and for zero movement.
            defaultNameColors=tvBetterFriend.getTextColors();
            defaultEffectColors=tvRankingEffect.getTextColors();
            defaultDirectionColors=tvDirection.getTextColors();
            defaultDirectionSize=tvDirection.getTextSize();
        }
    }
}
