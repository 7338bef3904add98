/*
 * Shows Friend records in a RecyclerView with avatar, id text and nickname. An action label
 * appears only for users who are neither already friends nor the signed-in user. Tapping the label
 * opens StangerActivity with the tapped Friend under the "user" extra. The signed-in user's id is
 * read from UserManager once, in the constructor, so a user must be set there before the adapter
 * is built.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.ui.StangerActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJUtils;

import java.util.List;

public class SubFriendsAdapter extends RecyclerView.Adapter<SubFriendsAdapter.ItemViewHolder> implements View.OnClickListener {

    private List<Friend> data;

    private Context mContext;
    private String selfUserId;

    public SubFriendsAdapter(Context context) {
        mContext = context;
        // The id is cached here and is not re-read if the signed-in user changes later.
        selfUserId = UserManager.getInstance().getUser().getUserId();
    }

    public void setData(List<Friend> data) {
        this.data = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sub_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Friend user = data.get(position);
        BJImageLoader.getInstance().display(user.getAvatar(), holder.ivAvatar);
        holder.tvBiuId.setText(BJUtils.getStr(user.getBiuId()));
        holder.tvNickname.setText(BJUtils.getStr(user.getNickname()));
        // INVISIBLE rather than GONE keeps the label's space, so rows with and without the action
        // line up.
        holder.tvAction.setVisibility((user.isFriend() || user.getUserId().equals(selfUserId)) ? View.INVISIBLE : View.VISIBLE);
        // The row position is stored on the view so onClick can find the matching Friend in data.
        holder.tvAction.setTag(position);
        holder.tvAction.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // Only tv_action gets this listener, so it is the single case handled.
        switch (v.getId()) {
            case R.id.tv_action:
                Intent intent = new Intent(mContext, StangerActivity.class);
                // The Integer tag is unboxed to index data. The Friend goes into the Intent as an
                // extra for StangerActivity to read.
                intent.putExtra("user", data.get((int) v.getTag()));
                mContext.startActivity(intent);
                break;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;
        TextView tvNickname;
        TextView tvBiuId;
        TextView tvAction;

        public ItemViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            tvBiuId = (TextView) view.findViewById(R.id.tv_biuid);
            tvAction = (TextView) view.findViewById(R.id.tv_action);
        }
    }
}
