/*
 * Lists bound credit cards in a RecyclerView and adds one extra row at the end that opens
 * BindCreditCardActivity for a result. getItemViewType marks the position equal to the list size
 * as type 1. onCreateViewHolder inflates the add-card layout for that type and the card layout
 * otherwise. onBindViewHolder fills a card row from MethodsDatas and decodes the card-type logo
 * from Base64 into a bitmap. Taps on card rows go to the BankItemClickListener that was set before
 * those holders were created.
 */
package com.zenvavik.app.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.wallet.MethodsDatas;
import com.zenvavik.app.wallet.interfaces.BankItemClickListener;
import com.zenvavik.app.wallet.ui.BindCreditCardActivity;
import com.zenvavik.lib.utils.BJUtils;

import java.util.List;

public class CreditCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private BankItemClickListener listener;
    private List<MethodsDatas> list;
    /**
     * Both fields hold the most recently inflated view. The holder constructors look up their
     * child views through them, so each must be assigned just before its holder is built.
     */
    private View layout;
    private View view;


    public CreditCardsAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<MethodsDatas> list) {
        this.list = list;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType==1) {
            view= LayoutInflater.from(mContext).inflate(R.layout.add_bank_card, parent, false);
            holder = new CreditCardsAdapter.BottomHolder(view);
        }else{
            layout = LayoutInflater.from(mContext).inflate(R.layout.already_bind_credit_card, parent, false);
            holder =  new CreditCardsAdapter.ViewHolder(layout, listener);
        }
        return holder;
    }

    public void setOnItemClickListener(final BankItemClickListener bankItemClickListener) {
        listener = bankItemClickListener;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions below list.size() are cards, and the one equal to it is the add-card row,
        // matching getItemViewType. With 3 cards, positions 0 to 2 bind card data and position 3
        // binds the button.
        if (position != list.size()) {
            CreditCardsAdapter.ViewHolder vh = (CreditCardsAdapter.ViewHolder) holder;
            String typeLogo = list.get(position).getCardTypeLogo();
            Bitmap type_bitmap = BJUtils.createBitmapFromBase64(typeLogo);
            String bankLogo = list.get(position).getBankLogo();
            BJUtils.createBitmapFromBase64(bankLogo);
            vh.imgBankType.setImageBitmap(type_bitmap);
            // Month and year are separate text views, shown together with the slash in tvCenter
            // between them.
            vh.tvExpireMonth.setText(list.get(position).getExpMonth());
            vh.tvExpireYear.setText(list.get(position).getExpYear());
            vh.tvCenter.setText("/");
            vh.tvCreditCardNumber.setText(list.get(position).getCardInfo());

        }else{
            CreditCardsAdapter.BottomHolder bottomHolder= (CreditCardsAdapter.BottomHolder) holder;
            bottomHolder.tvBankCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BindCreditCardActivity.class);
                    ((Activity) mContext).startActivityForResult(intent,0);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One more than the card count, to make room for the add-card row. No list means no rows
        // at all, not even the button.
        return list == null ? 0 : list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position==list.size() ? 1 :  0;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            BankItemClickListener mListener;
            ImageView imgBankType;
            TextView tvExpireMonth;
            TextView tvExpireYear;
            TextView tvCenter;
            TextView tvCreditCardNumber;


        public ViewHolder(View itemView, BankItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            imgBankType = (ImageView) layout.findViewById(R.id.img_bank_type);
            tvCreditCardNumber = (TextView) layout.findViewById(R.id.tv_credit_card_number);
            tvExpireMonth = (TextView) layout.findViewById(R.id.tv_expire_month);
            tvExpireYear = (TextView)layout.findViewById(R.id.tv_expire_year);
           tvCenter = (TextView)layout.findViewById(R.id.tv_expire_center);

        }
            public void onClick(View v) {
                if (mListener != null) {//监听不为空
                    // getPosition is the deprecated form of the holder's layout position.
                    mListener.onItemClick(v, getPosition());
                }

            }
        }

    /**
     * Holds the add-card button; its click listener is set at bind time rather than here.
     */
    public class BottomHolder extends RecyclerView.ViewHolder {

        TextView tvBankCard;

        public BottomHolder(View itemView) {
            super(itemView);
            tvBankCard = (TextView)view.findViewById(R.id.tv_add_bank_card);

        }
    }
}
