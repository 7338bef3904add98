/*
 * Lists tip messages with title, content and a formatted time, and marks each unread message as
 * read in the database as soon as its row is bound. The adapter owns a TipMessageDao built from
 * the constructor's context, and setData replaces the whole list at once.
 */
package com.zenvavik.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.TipMessage;
import com.zenvavik.app.db.dao.TipMessageDao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TipMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TipMessage> data;
    private final LayoutInflater mLayoutInflater;
    /**
     * Formats the message time, taken as epoch milliseconds, as year-month-day hours:minutes in
     * the device locale.
     */
    private SimpleDateFormat dateFormat;

    public void setData(List<TipMessage> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    private TipMessageDao dao;
    public TipMessageAdapter(Context context) {

        mLayoutInflater = LayoutInflater.from(context);
        dao=new TipMessageDao(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_tip_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TipMessage tipMessage=data.get(position);
        ((ItemViewHolder)holder).tvContent.setText(tipMessage.getCtx());
        ((ItemViewHolder)holder).tvTime.setText(dateFormat.format(new Date(tipMessage.getDt())));
        ((ItemViewHolder)holder).tvTitle.setText(tipMessage.getTit());
        // Binding counts as reading: the flag is set on the in-memory object first and then
        // persisted, so rebinding an already-read message writes nothing.
        if(!tipMessage.isRead()){
            tipMessage.setRead(true);
            try {
                dao.update(tipMessage);
            } catch (SQLException e) {

                // A failed update is only logged, leaving the object marked read in memory while
                // its stored row may still be unread.
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }


    private static class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tvTime;
        TextView tvTitle;
        TextView tvContent;

        public ItemViewHolder(View view) {
            super(view);
            tvTime=(TextView)view.findViewById(R.id.tv_time)   ;
            tvTitle=(TextView)view.findViewById(R.id.tv_title) ;
            tvContent=(TextView)view.findViewById(R.id.tv_content);
        }

    }
}
