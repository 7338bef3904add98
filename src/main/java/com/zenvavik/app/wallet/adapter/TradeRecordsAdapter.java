/*
 * Shows wallet transaction records in a RecyclerView that uses a single row type. setList supplies
 * the OrderData list together with one retCode. onBindViewHolder fills each row: the labels and
 * the sign and color of the amount depend on whether transType is "1", and the success text
 * depends on retCode. Month, day, hour and minute are cut from fixed offsets of the walletTime
 * string.
 */
package com.zenvavik.app.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.OrderData;

import java.util.List;

public class TradeRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<OrderData> list;
    private View headView;
    private View footView;
    private View layout;
    private int pos;
    /**
     * A single result code covers the whole list, so every row shows the same success or failed
     * text.
     */
    private String retCode;
    private   int front_month;
    private   int next_month;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;


    public TradeRecordsAdapter(Context context) {
        mContext = context;
    }
    public void setList(List<OrderData> list, String retCode) {
        this.list = list;
        this.retCode = retCode;
    }

    /**
     * layout is reassigned on each call and read by the ViewHolder constructor, so it must be the
     * view that was just inflated.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.trade_records_items, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvChannelType.setText(R.string.customer);
            // A transType of "1" is shown as a payment. Any other value is shown as a refund, and
            // both cases write tvTransSuccess.
            if(list.get(position).getTransType().equals("1")) {
                viewHolder.tvTransType.setText(R.string.pay);
                viewHolder.tvTransSuccess.setText(R.string.pay);
            }else{
                viewHolder.tvTransType.setText(R.string.back_money);
                viewHolder.tvTransSuccess.setText(R.string.back_money);
            }
            if(retCode.equals("1")){
                viewHolder.tvSuccess.setText(R.string.success);
            }else{
                viewHolder.tvSuccess.setText(R.string.failed);
            }
            if(list.get(position).getTransType().equals("1")) {
                // Payments get a "+$ " prefix and the green color; refunds get "-$ " and no color
                // is set for them here.
                viewHolder.tvMoney.setText("+$ "+list.get(position).getDealMoney());
                viewHolder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.btn_pressed_green_solid));
            }else{
                viewHolder.tvMoney.setText("-$ "+list.get(position).getDealMoney());
            }
            // walletTime is read as fixed-width digits: indexes 4-5 give the month, 6-7 the day,
            // 8-9 the hour and 10-11 the minute, so it needs at least 12 characters. A value
            // shaped yyyyMMddHHmm shows as MM月, dd日, HH: and mm.
            viewHolder.tvTransMonth.setText(list.get(position).getWalletTime().substring(4,6)+"月");
            viewHolder.tvTransDay.setText(list.get(position).getWalletTime().substring(6,8)+"日");
            viewHolder.tvTransHour.setText(list.get(position).getWalletTime().substring(8,10)+":");
            viewHolder.tvTransMinute.setText(list.get(position).getWalletTime().substring(10,12));

    }

    @Override
    public int getItemCount() {
        // No list yet means zero rows.
        return list == null ? 0:list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so onCreateViewHolder ignores viewType.
        return TYPE_ITEM;
    }

    /**
     * Holds the nine text views of one record row, looked up through the adapter's layout field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tvChannelType;
        TextView tvTransType;
        TextView tvTransSuccess;
        TextView tvSuccess;
        TextView tvMoney;
        TextView tvTransMonth;
        TextView tvTransDay;
        TextView tvTransHour;
        TextView tvTransMinute;


        public ViewHolder(View itemView) {
            super(itemView);

            tvChannelType = (TextView)layout.findViewById(R.id.tv_channelType);
            tvTransType = (TextView)layout.findViewById(R.id.tv_transType);
            tvTransSuccess = (TextView)layout.findViewById(R.id.tv_trans_success);
            tvSuccess = (TextView)layout.findViewById(R.id.tv_success);
            tvMoney = (TextView)layout.findViewById(R.id.tv_money);
            tvTransMonth = (TextView)layout.findViewById(R.id.tv_trans_month);
            tvTransDay = (TextView)layout.findViewById(R.id.tv_trans_day);
            tvTransHour = (TextView)layout.findViewById(R.id.tv_trans_hour);
            tvTransMinute = (TextView)layout.findViewById(R.id.tv_trans_minute);

        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {

            super(itemView);
        }
    }
}
