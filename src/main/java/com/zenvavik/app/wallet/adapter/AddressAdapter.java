/*
 * Shows a user's saved billing addresses in a RecyclerView, one row each with the name, a
 * comma-joined address line, and edit, delete and set-default buttons. setList stores the list and
 * flags the entry whose billingId matches the default kept in per-user SharedPreferences. Binding
 * then picks the default-button icon and color from that flag. Edit starts NewAddressActivity for
 * a result with the row's fields. Delete and set-default requests go to the two WalletPresenter
 * instances given to the constructor.
 */
package com.zenvavik.app.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.MethodsData;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.wallet.WalletPresenter;
import com.zenvavik.app.wallet.interfaces.BankItemClickListener;
import com.zenvavik.app.wallet.ui.NewAddressActivity;
import com.zenvavik.lib.utils.BJUtils;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder>{

    /**
     * Must be an Activity, because edit clicks cast it to start NewAddressActivity for a result.
     */
    private Context mContext;
    private BankItemClickListener listener;
    private ArrayList<MethodsData> list;
    /**
     * Receives delete requests from each row's delete button; the next field receives set-default
     * requests.
     */
    private WalletPresenter mRomovePresenter;
    private WalletPresenter mSetPresenter;


    public AddressAdapter(Context context, WalletPresenter removePresenter, WalletPresenter setAddressPresenter) {
        mContext = context;
       this.mRomovePresenter = removePresenter;
       this.mSetPresenter = setAddressPresenter;
    }
    /**
     * Overwrites every item's isChoose flag, so that only entries whose billingId equals the
     * stored default are marked. The preference file name ends with the current user's id, so each
     * user keeps a separate default.
     */
    public void setList(ArrayList<MethodsData> list) {
        this.list = list;
        //默认地址
        SharedPreferences addressPref = mContext.getSharedPreferences("default_address" + UserManager.getInstance().getUser().getUserId(), Context.MODE_PRIVATE);
        String billingId = addressPref.getString("billingId", "");
        // For example, with stored id B, items A, B and C end up with flags false, true and false.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsChoose(list.get(i).getBillingId().equals(billingId) ? true : false);
        }

    }

    public AddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is handed over here, so a listener set later reaches only holders created
        // after that call.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_account_address, parent, false), listener);
    }

    public void setOnItemClickListener(final BankItemClickListener bankItemClickListener) {
        listener = bankItemClickListener;
    }
    /**
     * Puts the drawable at the left of the text and tints the text with the given color resource.
     */
    private void drawableShow(TextView textView, int pic, int color) {
        textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(pic), null, null, null);
        textView.setTextColor(mContext.getResources().getColor(color));
    }
    public void onBindViewHolder(final AddressAdapter.ViewHolder holder, final int position) {
        holder.tvUserName.setText(list.get(position).getUserName());
        holder.tvUserAddress.setText(BJUtils.formatParams(list.get(position).getAddress1(), ",", list.get(position).getAddress2(),",",list.get(position).getCity(),",",list.get(position).getState(),",",list.get(position).getZipcode(),",",list.get(position).getCountryName()));
        // The flag comes from setList, so the highlight changes only after setList runs again with
        // a fresh default id.
        if(list.get(position).getIsChoose()){
            drawableShow(holder.tvPretermitAddress, R.mipmap.iconfont_map, R.color.app_red_1);
        }else {
            drawableShow(holder.tvPretermitAddress, R.mipmap.ic_shezhi, R.color.gray_1);
        }
            // Each listener below reads list.get(position) with the position captured at bind
            // time, so it acts on whatever item sits at that index when clicked.
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,NewAddressActivity.class);
                    // Sends the row's billingId plus its name and address fields as extras, with
                    // the value 2 under to_new_address_save; the result returns to the Activity
                    // with request code 3.
                    intent.putExtra("to_new_address_save",2);
                    intent.putExtra("to_new_address_edit",list.get(position).getBillingId());
                    intent.putExtra("user_name",list.get(position).getUserName());
                    intent.putExtra("street",list.get(position).getAddress1());
                    intent.putExtra("house_number",list.get(position).getAddress2());
                    intent.putExtra("city",list.get(position).getCity());
                    intent.putExtra("state",list.get(position).getState());
                    intent.putExtra("post_code",list.get(position).getZipcode());
                    intent.putExtra("country",list.get(position).getCountryName());
                    ((Activity) mContext).startActivityForResult(intent,3);

                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRomovePresenter.removeBillingAddress(list.get(position).getBillingId());
                }
            });
            //默认地址按钮
            holder.tvPretermitAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is already the default does nothing, so no request reaches the
                    // presenter.
                    if(!list.get(position).getIsChoose()) {
                        mSetPresenter.setDefaultAddress(list.get(position).getBillingId());
                    }
                }
            });



    }

    @Override
    public int getItemCount() {
        // A list that was never set gives an empty view instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the row's five text views and forwards a tap anywhere on the row to the listener it
     * was created with.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BankItemClickListener mListener;
        TextView tvUserName;
        TextView tvUserAddress;
         TextView tvDelete;
        TextView tvEdit;
        TextView tvPretermitAddress;


        public ViewHolder(View itemView, BankItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
             tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
             tvUserAddress = (TextView) itemView.findViewById(R.id.tv_user_address);
            tvDelete = (TextView)itemView.findViewById(R.id.tv_delete);
            tvEdit = (TextView)itemView.findViewById(R.id.tv_edit);
            tvPretermitAddress = (TextView)itemView.findViewById(R.id.tv_pretermit_address);

        }
        public void onClick(View v) {
            if (mListener != null) {//监听不为空
                // getLayoutPosition reports where the row is drawn now, which can differ from its
                // bind position while adapter changes are pending.
                mListener.onItemClick(v, getLayoutPosition());
            }

        }
    }

}
