/*
 * Shows blocked friends in a RecyclerView, with one row per Friend holding a nickname and a delete
 * control. The caller supplies the list through setData and an IBlackList listener through
 * setListener. Each bound row sends a nickname tap to the listener with the whole Friend, and a
 * delete tap with only that friend's user id.
 */
package com.zenvavik.app.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.lib.utils.BJUtils;

import java.util.ArrayList;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<Friend> data;
    private IBlackList listener;

    public BlackListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged (or a finer notify) afterwards for the change to show.
     */
    public void setData(ArrayList<Friend> data) {
        this.data = data;
    }

    public void setListener(IBlackList listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_black_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Declared final so both click handlers below act on the friend bound at this moment.
        // Handlers are set again on every bind because a recycled holder still carries the
        // previous row's listeners.
        final Friend friend = data.get(position);
        holder.tvNickname.setText(BJUtils.getStr(friend.getNickname()));
        holder.tvNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener has supplied a listener.
                if (null != listener) {
                    listener.startStangerActivity(friend);
                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.removeFromBlackList(friend.getUserId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return data == null ? 0 : data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvNickname;
        TextView tvDelete;

        public ItemViewHolder(View view) {
            super(view);
            tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callbacks the host implements to act on a row; removal receives only the user id, while
     * opening a profile receives the whole Friend.
     */
    public interface IBlackList {
        void removeFromBlackList(String userId);

        void startStangerActivity(Friend friend);
    }
}
