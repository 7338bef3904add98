/*
 * Binds a list of FriendRequest records to RecyclerView rows, each showing an avatar, a nickname,
 * a message line, and either a status label or an agree button. A FriendPresenter made in the
 * constructor decides whether each record is a request this user sent. Sent requests always show a
 * fixed "send success" text and the status label. Row taps and agree-button taps go to the
 * NewFriendsCallback given through setNewFriendsListener. setData only stores the list, so the
 * caller must refresh the adapter itself.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.friend.interfaces.NewFriendsCallback;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.lib.utils.BJImageLoader;
import com.zenvavik.lib.utils.BJUtils;

import java.util.List;

/**
 * 新的朋友列表
 */
public class NewFriendAdpter extends RecyclerView.Adapter<NewFriendAdpter.ItemViewHolder> {

    /**
     * Can be null until setData is called; getItemCount treats null as an empty list. The field
     * holds the caller's list by reference, so changes the caller makes show up on the next bind.
     */
    private List<FriendRequest> mDatas;
    private Context mContext;
    private FriendPresenter mFriendPresenter;

    private NewFriendsCallback listener;

    public NewFriendAdpter(Context context) {
        mContext = context;
        // The presenter is used here only for isRequest, both while binding and when a row is
        // clicked.
        mFriendPresenter = new FriendPresenter(context, 0);
    }

    /**
     * Nothing is notified here; call notifyDataSetChanged or a similar method after setting the
     * data.
     */
    public void setData(List<FriendRequest> data) {
        mDatas = data;
    }

    public List<FriendRequest> getData() {
        return mDatas;
    }

    public void setNewFriendsListener(NewFriendsCallback listener) {
        this.listener = listener;
    }


    @Override
    public NewFriendAdpter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        ItemViewHolder viewHolder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_new, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final FriendRequest message = mDatas.get(position);
        // Both the label and the button row are hidden first because holders are recycled. Each
        // branch below then shows only what applies, so no row keeps the visibility of an earlier
        // row.
        holder.tvStatus.setVisibility(View.GONE);
        holder.layoutBtn.setVisibility(View.GONE);
        // The status text is set even when the label stays hidden. A status outside 0–2 yields an
        // empty string.
        holder.tvStatus.setText(getStatusStr(message));
        // Captured as final so the click listener below uses the sent-or-received answer from bind
        // time.
        final boolean isRequest = mFriendPresenter.isRequest(message);
        if (isRequest) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvContent.setText(mContext.getResources().getString(R.string.friend_request_send_success));
        } else {
            // Empty content clears any text a reused holder already had.
            if (!BJUtils.isEmpty(message.getContent())) {
                holder.tvContent.setText(message.getContent());
            } else {
                holder.tvContent.setText("");
            }
            // Status 1 and 2 show the label. Status 0 shows the agree button instead. Any other
            // status shows neither.
            if (message.getStatus() == 1) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else if (message.getStatus() == 2) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else if (message.getStatus() == 0) {
                holder.layoutBtn.setVisibility(View.VISIBLE);
            }
        }
        BJImageLoader.getInstance().display(message.getAvatar(), holder.ivAvatar);
        holder.tvName.setText(message.getNickName());
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // For status 1 the detail opens for the other party: targetId when this user
                    // sent the request, fromId when they received it. Status 2 taps do nothing.
                    // Status 0 taps go to verification only for received requests.
                    if (message.getStatus() == 1) {
                        // 已经是好友
                        listener.startFriendDetail(mFriendPresenter.isRequest(message) ? message.getTargetId() : message.getFromId());
                    } else if (message.getStatus() == 2) {
                        // 拒绝
                    } else if (message.getStatus() == 0) {
                        // 只处理收到的请求
                        if (!isRequest) {
                            listener.startQuestVerify(message);
                        }
                    }
                }
            }
        });

        holder.btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the sender's id. The button row is made visible only for received
                // requests with status 0.
                listener.makeFriend(message.getFromId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows, so the adapter can be attached before setData.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up the row's child views once so each bind reuses them instead of searching again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        View parent;
        TextView tvName;
        TextView tvContent;
        Button btnAgree;
        View layoutBtn;
        TextView tvStatus;
        ImageView ivAvatar;

        public ItemViewHolder(View view) {
            super(view);
            parent = view;
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            btnAgree = (Button) view.findViewById(R.id.btn_agree);
            layoutBtn = view.findViewById(R.id.layout_btn);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        }
    }

    /**
     * Maps status 0, 1 and 2 to the wait, agree and refuse strings. Any other code falls to
     * default and returns "".
     */
    private String getStatusStr(FriendRequest friendRequest) {
        String resultStr = "";
        switch (friendRequest.getStatus()) {
            case 0:
                resultStr = mContext.getResources().getString(
                        R.string.friend_wait_agree);
                break;
            case 1:
                resultStr = mContext.getResources().getString(R.string.agree);
                break;
            case 2:
                resultStr = mContext.getResources().getString(R.string.refuse);
                break;
            default:
                break;
        }
        return resultStr;
    }
}
