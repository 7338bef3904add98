/*
 * Renders a feed of Moment items in two row layouts, chosen by whether a moment has a second
 * picture. The single layout shows picture1 only when it is non-empty. The grid layout has nine
 * slots, and each slot and each row of three is shown or hidden by whether its picture is null.
 * Both layouts show avatar, nickname, a fixed level icon, a relative or dated timestamp, text, and
 * praise and comment counts. Taps on the praise icon go to the IMomentView listener, taps on the
 * header open MomentDetailActivity with the moment, and taps on a grid picture open a photo viewer
 * at that slot.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.social.Moment;
import com.zenvavik.app.social.interfaces.IMomentView;
import com.zenvavik.app.social.ui.activity.MomentDetailActivity;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Moment> data;
    private static final int ITEM_TYPE_MOMENT_ONE = 0;  // 一张图或者没有图片
    private static final int ITEM_TYPE_MOMENT_MORE = 1; // 多张图片
    /**
     * Must be set through setListener before the praise icon is tapped, since onClick uses it
     * without a null check.
     */
    private IMomentView listener;

    public MomentAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and redraws all rows; null gives an empty feed.
     */
    public void setData(List<Moment> dataMoments) {
        this.data = dataMoments;
        notifyDataSetChanged();
    }

    public void setListener(IMomentView momentView) {
        listener = momentView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the two constants handled below, so holder is always
        // assigned before it is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_MOMENT_ONE:
                holder = new OneViewHolder(mLayoutInflater.inflate(R.layout.item_moment, parent, false));
                break;
            case ITEM_TYPE_MOMENT_MORE:
                holder = new MoreViewHolder(mLayoutInflater.inflate(R.layout.item_moment_more, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Moment moment = data.get(position);
        // The holder class reflects the view type chosen by getItemViewType for this position, so
        // the branch matches the moment's picture count.
        if (holder instanceof OneViewHolder) {
            BJImageLoader.getInstance().display(moment.getAvatar(), ((OneViewHolder) holder).ivAvatar);
            ((OneViewHolder) holder).tvNickName.setText(moment.getNickName());
            ((OneViewHolder) holder).ivLevel.setImageResource(R.mipmap.level1);
            setTime(((OneViewHolder) holder).tvTime, moment.getMomentsTime());
            ((OneViewHolder) holder).tvText.setText(BJUtils.getStr(moment.getText()));
            // picture1 is handed to the loader even when it is empty. The view is then hidden when
            // BJUtils.isEmpty reports it empty.
            BJImageLoader.getInstance().display(moment.getPicture1(), ((OneViewHolder) holder).ivPic);
            ((OneViewHolder) holder).ivPic.setVisibility(BJUtils.isEmpty(moment.getPicture1()) ? View.GONE : View.VISIBLE);
            ((OneViewHolder) holder).tvUpNum.setText(BJUtils.formatParams(moment.getPraisingCount()));
            ((OneViewHolder) holder).tvCommentNum.setText(BJUtils.formatParams(moment.getCommentCount()));
            ((OneViewHolder) holder).ivUp.setOnClickListener(this);
            ((OneViewHolder) holder).ivUp.setTag(position);
            ((OneViewHolder) holder).layoutTop.setOnClickListener(this);
            ((OneViewHolder) holder).layoutTop.setTag(position);
        } else if (holder instanceof MoreViewHolder) {
            BJImageLoader.getInstance().display(moment.getAvatar(), ((MoreViewHolder) holder).ivAvatar);
            ((MoreViewHolder) holder).tvNickName.setText(moment.getNickName());
            ((MoreViewHolder) holder).ivLevel.setImageResource(R.mipmap.level1);
            setTime(((MoreViewHolder) holder).tvTime, moment.getMomentsTime());
            // setPics sets the visibility of every slot, loads all nine images and attaches
            // picture click listeners that capture this moment.
            setPics(((MoreViewHolder) holder), moment);
            ((MoreViewHolder) holder).tvText.setText(BJUtils.getStr(moment.getText()));
            ((MoreViewHolder) holder).tvUpNum.setText(BJUtils.formatParams(moment.getPraisingCount()));
            ((MoreViewHolder) holder).tvCommentNum.setText(BJUtils.formatParams(moment.getCommentCount()));
            ((MoreViewHolder) holder).ivUp.setOnClickListener(this);
            ((MoreViewHolder) holder).ivUp.setTag(position);
            ((MoreViewHolder) holder).layoutTop.setOnClickListener(this);
            ((MoreViewHolder) holder).layoutTop.setTag(position);
        }
    }

    /**
     * Slots are indexed 0 to 8, so slot i shows picture i+1, and they are grouped in rows of
     * three. Each row view is shown only when the first picture of its row is non-null. For a
     * moment with pictures 1 to 5 set, rows 1 and 2 are visible, slot index 5 (picture6) is
     * hidden, and row 3 is hidden.
     */
    private void setPics(MoreViewHolder holder, final Moment moment) {
        holder.picList.get(0).setVisibility(moment.getPicture1() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(1).setVisibility(moment.getPicture2() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(2).setVisibility(moment.getPicture3() != null ? View.VISIBLE : View.GONE);
        holder.picLayout1.setVisibility(moment.getPicture1() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(3).setVisibility(moment.getPicture4() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(4).setVisibility(moment.getPicture5() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(5).setVisibility(moment.getPicture6() != null ? View.VISIBLE : View.GONE);
        holder.picLayout2.setVisibility(moment.getPicture4() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(6).setVisibility(moment.getPicture7() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(7).setVisibility(moment.getPicture8() != null ? View.VISIBLE : View.GONE);
        holder.picList.get(8).setVisibility(moment.getPicture9() != null ? View.VISIBLE : View.GONE);
        holder.picLayout3.setVisibility(moment.getPicture7() != null ? View.VISIBLE : View.GONE);

        // All nine slots go to the loader, including hidden slots whose picture is null.
        BJImageLoader.getInstance().display(moment.getPicture1(), holder.picList.get(0));
        BJImageLoader.getInstance().display(moment.getPicture2(), holder.picList.get(1));
        BJImageLoader.getInstance().display(moment.getPicture3(), holder.picList.get(2));
        BJImageLoader.getInstance().display(moment.getPicture4(), holder.picList.get(3));
        BJImageLoader.getInstance().display(moment.getPicture5(), holder.picList.get(4));
        BJImageLoader.getInstance().display(moment.getPicture6(), holder.picList.get(5));
        BJImageLoader.getInstance().display(moment.getPicture7(), holder.picList.get(6));
        BJImageLoader.getInstance().display(moment.getPicture8(), holder.picList.get(7));
        BJImageLoader.getInstance().display(moment.getPicture9(), holder.picList.get(8));

        // A new listener is created for each slot on every bind and captures the moment bound now,
        // so a recycled holder opens the photos of the moment it currently shows. The slot index
        // stored as the tag becomes the starting index passed to showPhotos.
        for(int i = 0; i < 9; i++) {
            holder.picList.get(i).setTag(i);
            holder.picList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // The class is fully qualified because the imported name BJUtils refers to
                    // com.zenvavik.lib.utils.BJUtils, which is a different class.
                    com.zenvavik.app.utils.BJUtils.showPhotos(mContext, moment.getPics(), index);
                }
            });
        }
    }

    /**
     * time is a Unix timestamp in seconds. Under one hour old it shows whole minutes, under a day
     * whole hours, and otherwise month-day in the default locale. For example, 5400 s ago gives
     * 5400/60/60 = 1 followed by the hours_ago string, and 150 s ago gives 2 followed by mins_ago.
     */
    private void setTime(TextView tvTime, int time) {
        String str = "";
        // Dividing currentTimeMillis by 1000 puts both values in seconds. A timestamp in the
        // future gives a negative difference, which falls into the minutes branch.
        long spaceTime = System.currentTimeMillis() / 1000 - time;     // 现在和发布时间的时间差, 单位是s
        if(spaceTime < 60 * 60 * 24) {
            int mins;
            if(spaceTime < 60 * 60) {
                // spaceTime / 60 is already integer division on a long, so Math.floor leaves the
                // value unchanged; 59 s gives 0.
                mins = (int) Math.floor(spaceTime / 60);
                str = mins + mContext.getResources().getString(R.string.mins_ago);
            } else {
                mins = (int) Math.floor(spaceTime / 60 / 60);
                str = mins + mContext.getResources().getString(R.string.hours_ago);
            }
        } else {
            // Only month and day are formatted, so the year is not shown for moments a day or more
            // old.
            SimpleDateFormat sf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            // Appending "000" to the decimal string multiplies by 1000 to give milliseconds:
            // 1500000000 becomes 1500000000000. Parsing it as a Long avoids int overflow.
            Date lt = new Date(Long.valueOf(time + "000"));
            str = sf.format(lt);
        }
        tvTime.setText(str);
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The choice depends only on picture2: a null picture2 selects the single layout even if
        // later pictures are set. data must be non-null here, which holds whenever getItemCount is
        // above zero.
        return data.get(position).getPicture2() == null ? ITEM_TYPE_MOMENT_ONE : ITEM_TYPE_MOMENT_MORE;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_up:
                // The tapped icon itself and the moment at the position tagged during the last
                // bind are both passed to the listener.
                listener.upMomentCallback(((ImageView) v), data.get((int) v.getTag()));
                break;
            case R.id.layout_top:
                Moment moment = data.get((int) v.getTag());
                Intent intent = new Intent(mContext, MomentDetailActivity.class);
                // putExtra accepts the Moment directly only because Moment is Serializable or
                // Parcelable.
                intent.putExtra("moment", moment);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Holder for item_moment; its views are looked up once here so each bind only assigns content.
     */
    private static class OneViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        ImageView ivLevel;
        TextView tvTime;
        TextView tvText;
        ImageView ivPic;
        ImageView ivUp;
        TextView tvUpNum;
        TextView tvCommentNum;
        ImageView ivAction;
        View layoutTop;

        public OneViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            ivLevel = (ImageView) itemView.findViewById(R.id.iv_level);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_up);
            tvUpNum = (TextView) itemView.findViewById(R.id.tv_up_num);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            ivAction = (ImageView) itemView.findViewById(R.id.iv_action);
            layoutTop = itemView.findViewById(R.id.layout_top);
        }
    }

    /**
     * Holder for item_moment_more. picList holds the nine picture views in slot order, and
     * picLayout1 to picLayout3 are the row views that setPics toggles by pictures 1, 4 and 7.
     */
    private static class MoreViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        ImageView ivLevel;
        TextView tvTime;
        TextView tvText;
        ImageView ivUp;
        TextView tvUpNum;
        TextView tvCommentNum;
        ImageView ivAction;
        View layoutTop;
        ArrayList<ImageView> picList;
        View picLayout1, picLayout2, picLayout3;


        public MoreViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            ivLevel = (ImageView) itemView.findViewById(R.id.iv_level);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_up);
            tvUpNum = (TextView) itemView.findViewById(R.id.tv_up_num);
            tvCommentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            ivAction = (ImageView) itemView.findViewById(R.id.iv_action);
            layoutTop = itemView.findViewById(R.id.layout_top);
            // The insertion order must match setPics, which treats slot i as picture i+1 and tags
            // each view with i.
            picList = new ArrayList<>();
            picList.add(0, ((ImageView) itemView.findViewById(R.id.iv_pic1)));
            picList.add(1, ((ImageView) itemView.findViewById(R.id.iv_pic2)));
            picList.add(2, ((ImageView) itemView.findViewById(R.id.iv_pic3)));
            picList.add(3, ((ImageView) itemView.findViewById(R.id.iv_pic4)));
            picList.add(4, ((ImageView) itemView.findViewById(R.id.iv_pic5)));
            picList.add(5, ((ImageView) itemView.findViewById(R.id.iv_pic6)));
            picList.add(6, ((ImageView) itemView.findViewById(R.id.iv_pic7)));
            picList.add(7, ((ImageView) itemView.findViewById(R.id.iv_pic8)));
            picList.add(8, ((ImageView) itemView.findViewById(R.id.iv_pic9)));
            picLayout1 = itemView.findViewById(R.id.layout_pic1);
            picLayout2 = itemView.findViewById(R.id.layout_pic2);
            picLayout3 = itemView.findViewById(R.id.layout_pic3);
        }
    }
}
