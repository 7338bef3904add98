/*
 * Shows one Moment as a RecyclerView list. Position 0 is the moment itself, and every later
 * position is typed as a comment row. Callers set the moment through setMomentOld.
 * onCreateViewHolder reads it to pick either a single-picture layout or a nine-cell grid layout,
 * and onBindViewHolder fills that holder from the same moment. setTime turns the post time into a
 * relative or month-day label, and tapping a grid picture opens a photo viewer at that picture's
 * index. In this class, momentNew is only stored and returned.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MomentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for position 0, the moment header; getItemViewType gives every other position
     * ITEM_TYPE_MOMENT_COMMENT.
     */
    private static final int ITEM_TYPE_MOMENT_TOP = 0;
    private static final int ITEM_TYPE_MOMENT_COMMENT = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Every bind reads from this moment, and onCreateViewHolder calls getPicture2 on it, so it has
     * to be set before the first holder is created.
     */
    private Moment momentOld;
    /**
     * Stored for callers through its getter and setter; no binding code in this class reads it.
     */
    private Moment momentNew;

    public Moment getMomentOld() {
        return momentOld;
    }

    public void setMomentOld(Moment momentOld) {
        this.momentOld = momentOld;
    }

    public Moment getMomentNew() {
        return momentNew;
    }

    public void setMomentNew(Moment momentNew) {
        this.momentNew = momentNew;
    }

    public MomentDetailAdapter(Context context) {
        super();
        mContext = context;
        // Built once from the context and reused to inflate every row layout.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ITEM_TYPE_MOMENT_TOP:

                // A null second picture means the moment has at most one image, so the layout with
                // one ImageView is used. Any non-null picture2 selects the grid layout. Example:
                // picture1 set and picture2 null gives a OneViewHolder.
                holder =  momentOld.getPicture2() == null
                        ? new OneViewHolder(mLayoutInflater.inflate(R.layout.item_moment_detail, parent, false))
                        : new MoreViewHolder(mLayoutInflater.inflate(R.layout.item_moment_detail_more, parent, false));
                break;
            case ITEM_TYPE_MOMENT_COMMENT:
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 maps to the header type; positions 1, 2 and onward map to the comment type.
        return position == 0 ? ITEM_TYPE_MOMENT_TOP : ITEM_TYPE_MOMENT_COMMENT;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Branches on the holder's concrete class, which onCreateViewHolder chose from picture2,
        // so the fields bound here match the inflated layout.
        if(holder instanceof OneViewHolder) {
            BJImageLoader.getInstance().display(momentOld.getAvatar(), ((OneViewHolder)holder).ivAvatar);
            ((OneViewHolder)holder).tvNickName.setText(momentOld.getNickName());
            ((OneViewHolder)holder).ivLevel.setImageResource(R.mipmap.level1);
            // setTime fills the label from the moment's time in epoch seconds, as a minutes-ago,
            // hours-ago or month-day string.
            setTime(((OneViewHolder)holder).tvTime, momentOld.getMomentsTime());
            ((OneViewHolder)holder).tvText.setText(BJUtils.getStr(momentOld.getText()));

            // The loader is asked to display picture1 even when it is empty. The next line then
            // hides the ImageView whenever BJUtils.isEmpty reports picture1 empty, so no blank
            // image area is left.
            BJImageLoader.getInstance().display(momentOld.getPicture1(), ((OneViewHolder)holder).ivPic);
            ((OneViewHolder)holder).ivPic.setVisibility(BJUtils.isEmpty(momentOld.getPicture1()) ? View.GONE : View.VISIBLE);
        }
        else if(holder instanceof MoreViewHolder) {

            BJImageLoader.getInstance().display(momentOld.getAvatar(), ((MoreViewHolder)holder).ivAvatar);
            ((MoreViewHolder)holder).tvNickName.setText(momentOld.getNickName());
            ((MoreViewHolder)holder).ivLevel.setImageResource(R.mipmap.level1);
            setTime(((MoreViewHolder)holder).tvTime, momentOld.getMomentsTime());
            // Sets visibility for the nine grid cells and their three row containers, loads each
            // picture and attaches the tap handlers.
            setPics((MoreViewHolder)holder, momentOld);
            ((MoreViewHolder)holder).tvText.setText(BJUtils.getStr(momentOld.getText()));

            ((MoreViewHolder)holder).ivUp.setTag(position);

        }

    }

    /**
     * Maps picture1..picture9 to picList indexes 0..8 in rows of three. Each row container follows
     * only the first picture of its row, so a row is hidden when picture4 (or picture7) is null,
     * even if later pictures in that row are set. Example: pictures 1 to 5 present shows row 1
     * full, shows row 2 with cells 3 and 4, and hides row 3.
     */
    private void setPics(MoreViewHolder holder, Moment moment) {

        holder.picList.get(0).setVisibility(moment.getPicture1() == null ? View.GONE : View.VISIBLE);
        holder.picList.get(1).setVisibility(moment.getPicture2() == null ? View.GONE : View.VISIBLE);
        holder.picList.get(2).setVisibility(moment.getPicture3() == null ? View.GONE : View.VISIBLE);
        holder.picLayout1.setVisibility(moment.getPicture1() == null ? View.GONE : View.VISIBLE);

        holder.picList.get(3).setVisibility(moment.getPicture4() == null ? View.GONE : View.VISIBLE);
        holder.picList.get(4).setVisibility(moment.getPicture5() == null ? View.GONE : View.VISIBLE);
        holder.picList.get(5).setVisibility(moment.getPicture6() == null ? View.GONE : View.VISIBLE);
        holder.picLayout2.setVisibility(moment.getPicture4() == null ? View.GONE : View.VISIBLE);

        holder.picList.get(6).setVisibility(moment.getPicture7() == null ? View.GONE : View.VISIBLE);
        holder.picList.get(7).setVisibility(moment.getPicture8() == null ? View.GONE : View.VISIBLE);
        holder.picList.get(8).setVisibility(moment.getPicture9() == null ? View.GONE : View.VISIBLE);
        holder.picLayout3.setVisibility(moment.getPicture7() == null ? View.GONE : View.VISIBLE);

        // Every slot goes to the loader, including null pictures whose cells were hidden above.
        BJImageLoader.getInstance().display(moment.getPicture1(), holder.picList.get(0));
        BJImageLoader.getInstance().display(moment.getPicture2(), holder.picList.get(1));
        BJImageLoader.getInstance().display(moment.getPicture3(), holder.picList.get(2));
        BJImageLoader.getInstance().display(moment.getPicture4(), holder.picList.get(3));
        BJImageLoader.getInstance().display(moment.getPicture5(), holder.picList.get(4));
        BJImageLoader.getInstance().display(moment.getPicture6(), holder.picList.get(5));
        BJImageLoader.getInstance().display(moment.getPicture7(), holder.picList.get(6));
        BJImageLoader.getInstance().display(moment.getPicture8(), holder.picList.get(7));
        BJImageLoader.getInstance().display(moment.getPicture9(), holder.picList.get(8));

        // Each cell's tag holds its own grid index, 0 to 8, so one listener body serves all nine
        // cells and reads the index back on click.
        for (int i = 0; i < 9; i++) {
            holder.picList.get(i).setTag(i);
            holder.picList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    // Opens the photo viewer on momentOld's picture list at the tapped slot index.
                    // That index lands on the tapped photo when getPics lists pictures in slot
                    // order.
                    com.zenvavik.app.utils.BJUtils.showPhotos(mContext, momentOld.getPics(), index);
                }
            });
        }

    }

    /**
     * Formats an epoch-seconds time. An age under one hour shows as whole minutes ago, under 24
     * hours as whole hours ago, and anything older as month-day in the device locale.
     */
    private void setTime(TextView tvTime, int time) {

        String str = "";
        // Age in seconds; dividing currentTimeMillis by 1000 drops the milliseconds.
        long spaceTime = System.currentTimeMillis() / 1000 - time;

        if(spaceTime < 24 * 3600){
            if(spaceTime < 60 * 60){
                // spaceTime / 60 is already long integer division, so the result is whole minutes;
                // for example, 150 seconds gives 2.
                int mins = (int)Math.floor(spaceTime / 60);
                str = mins + mContext.getResources().getString(R.string.mins_ago);
            }
            else {
                // Whole hours by integer division; for example, 7,300 seconds gives 2, shown
                // before the hours-ago text.
                int mins = (int)Math.floor(spaceTime / 3600);
                str = mins + mContext.getResources().getString(R.string.hours_ago);
            }
        }
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            // Appending "000" to the decimal seconds value multiplies it by 1000, giving the
            // milliseconds Date expects; for example, 1000 becomes 1000000.
            Date date = new Date(Long.valueOf(time + "000"));
            str = sdf.format(date);
        }

        tvTime.setText(str);

    }

    /**
     * Views of the single-picture layout, looked up once per holder so that binding reuses them
     * instead of searching again.
     */
    private static class OneViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        TextView tvNickName;
        ImageView ivLevel;
        TextView tvTime;
        TextView tvText;
        ImageView ivPic;
        ImageView ivUp;
        ImageView ivAction;

        public OneViewHolder(View itemView) {
            super(itemView);

            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            ivLevel = (ImageView) itemView.findViewById(R.id.iv_level);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_up);
            ivAction = (ImageView) itemView.findViewById(R.id.iv_action);
        }
    }

    /**
     * Views of the grid layout: three row containers and nine picture cells in picList, indexed 0
     * to 8 in the order setPics and its click handlers rely on.
     */
    private static class MoreViewHolder extends RecyclerView.ViewHolder {

        ArrayList<ImageView> picList;
        ImageView ivAvatar;
        TextView tvNickName;
        ImageView ivLevel;
        TextView tvTime;
        TextView tvText;
        View picLayout1, picLayout2, picLayout3;
        ImageView ivUp;
        ImageView ivAction;

        public MoreViewHolder(View itemView) {
            super(itemView);

            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            ivLevel = (ImageView) itemView.findViewById(R.id.iv_level);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_up);
            ivAction = (ImageView) itemView.findViewById(R.id.iv_action);

            picLayout1 = itemView.findViewById(R.id.layout_pic1);
            picLayout2 = itemView.findViewById(R.id.layout_pic2);
            picLayout3 = itemView.findViewById(R.id.layout_pic3);

            // Adding at indexes 0 to 8 in sequence keeps each list position equal to the picture
            // number minus one.
            picList = new ArrayList<>();
            picList.add(0, (ImageView) itemView.findViewById(R.id.iv_pic1));
            picList.add(1, (ImageView) itemView.findViewById(R.id.iv_pic2));
            picList.add(2, (ImageView) itemView.findViewById(R.id.iv_pic3));
            picList.add(3, (ImageView) itemView.findViewById(R.id.iv_pic4));
            picList.add(4, (ImageView) itemView.findViewById(R.id.iv_pic5));
            picList.add(5, (ImageView) itemView.findViewById(R.id.iv_pic6));
            picList.add(6, (ImageView) itemView.findViewById(R.id.iv_pic7));
            picList.add(7, (ImageView) itemView.findViewById(R.id.iv_pic8));
            picList.add(8, (ImageView) itemView.findViewById(R.id.iv_pic9));

        }

    }

}
