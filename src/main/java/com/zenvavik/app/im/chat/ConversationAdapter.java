package com.zenvavik.app.im.chat;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.ImageLoader;
import com.zenvavik.app.im.audio.TimeFormatter;
import com.zenvavik.app.im.bean.Conversation;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.widget.SwipeLayout;
import com.tencent.TIMConversationType;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder>{
    private Context context;
    private List<Conversation> conversations;
    private LayoutInflater inflater;
    private ConversationItemListener listener;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    public ConversationAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup i, int j) {
        return createItemViewHolder(i, j);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder h, int position) {
        bindItemViewHolder(h, position);
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }

    public ConversationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflater.inflate(R.layout.item_conversation_list, parent, false));
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private TextView unreadView;
        private TextView deleteView;
        private View itemLayout;
        private SwipeLayout swipeLayout;
        private String avatarUrl;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.root);
            avatarView = (ImageView)itemView.findViewById(R.id.iv_user_avatar);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            contentView = (TextView)itemView.findViewById(R.id.tv_content);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            unreadView = (TextView)itemView.findViewById(R.id.tv_unread_number);
            itemLayout = itemView.findViewById(R.id.layout_conversation);
            deleteView = (TextView)itemView.findViewById(R.id.tv_delete);
        }
    }

    public void setListener(ConversationItemListener listener) {
        this.listener = listener;
    }

    public void bindItemViewHolder(ConversationViewHolder holder, int position) {
        final Conversation conversation = conversations.get(position);
        holder.nameView.setText(AppUtils.isEmpty(conversation.getName()) ? conversation.getPeer() : conversation.getName());
        Date today = new Date();
        if (TimeFormatter.isSameDay(today.getTime(), conversation.getTime() * 1000)) {
            holder.timeView.setText(timeFormat.format(conversation.getTime() * 1000));
        } else {
            holder.timeView.setText(dateFormat.format(conversation.getTime() * 1000));
        }
        holder.contentView.setText(conversation.getLastMessage());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(conversation.getPeer());
                }
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(conversation.getType(), conversation.getPeer());
                }
            }
        });

        if (!AppUtils.isEmpty(conversation.getAvatar())) {
            if (AppUtils.isEmpty(holder.avatarUrl) || !holder.avatarUrl.equals(conversation.getAvatar())) {
                ImageLoader.load(conversation.getAvatar(), holder.avatarView, (Activity)context);
            }
            holder.avatarUrl = conversation.getAvatar();
        }
        holder.unreadView.setVisibility(conversation.getNum()> 0 ? View.VISIBLE : View.GONE);
        holder.unreadView.setText(conversation.getNum() > 99 ? "99" : conversation.getNum() + "");
        holder.swipeLayout.close();
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
        Collections.sort(this.conversations);
        this.notifyDataSetChanged();
    }

    public interface ConversationItemListener {
        void onDelete(TIMConversationType type, String identity);
        void onItemClick(String identity);
    }
}
