/*
 * Lists system messages from the IM SDK in a RecyclerView, using one item layout for every row.
 * Binding reads the first element of each message. When it is a custom element, its bytes are
 * parsed as a JSON object: the "text" field is shown, and the "url" field is opened in a web view
 * when the row is tapped. The message list is kept by reference, and the context must be an
 * Activity because the click handler casts it.
 */
package com.zenvavik.app.im.chat;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.util.Navigator;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>{
    private Context context;
    private List<TIMMessage> messages;
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<TIMMessage> messages) {
        this.messages = messages;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup i, int j) {
        // The view type is not used, so every row is inflated from item_sys_message_list.
        return createItemViewHolder(i, j);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder h, int position) {
        bindItemViewHolder(h, position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return messages == null ? 0 : messages.size();
    }

    public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_sys_message_list, parent, false));
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private View rootView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            rootView = itemView.findViewById(R.id.root);
        }
    }

    public void bindItemViewHolder(MessageViewHolder holder, int position) {
        final TIMMessage message = messages.get(position);
        if (message.getElement(0).getType() == TIMElemType.Custom ) {
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            // Declared final so the click listener can read the "url" field when the row is
            // tapped.
            final JSONObject json = JSON.parseObject(new String(elem.getData()));
            Log.e("SysMessageAdapter", (String) json.get("text"));
            holder.contentView.setText((String) json.get("text"));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This cast holds only when the adapter was built with an Activity context.
                    Navigator.openWebView((Activity)context, (String) json.get("url"), false);
                }
            });
        }
    }
}
