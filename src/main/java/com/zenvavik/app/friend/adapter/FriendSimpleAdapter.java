/*
 * Lists friends in a RecyclerView, each row showing the nickname passed through BJUtils.getStr and
 * the avatar loaded by BJImageLoader. Data comes in through setData and is bound row by row in
 * onBindViewHolder.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.friend.interfaces.NewFriendsCallback;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJUtils;

import java.util.List;

public class FriendSimpleAdapter extends RecyclerView.Adapter<FriendSimpleAdapter.ItemViewHolder> {
    private Context mContext;
    private List<Friend> mDatas;
    private NewFriendsCallback listener;

    public FriendSimpleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the change to
     * appear.
     */
    public void setData(List<Friend> data) {
        mDatas = data;
    }

    public void setFriendSimpleListener(NewFriendsCallback listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // mDatas is non-null here, because a null list makes getItemCount report no rows to bind.
        Friend friend = mDatas.get(position);
        holder.tvNickname.setText(BJUtils.getStr(friend.getNickname()));
        BJImageLoader.getInstance().display(friend.getAvatar(), holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickname;

        /**
         * Looks up both views once per holder, so binding does not repeat findViewById calls.
         */
        public ItemViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        }
    }
}
