/*
 * Binds CateInformation records to rows showing a title, a description, an address and a formatted
 * distance. The description goes through setContent, which finds phone-number-like digit sequences
 * with a regular expression and wraps each in a PhoneClickableSpan. Tapping a span opens an
 * AlertDialog showing that number. The list is replaced as a whole through setData or setItems,
 * and either call redraws every row.
 */
package com.zenvavik.app.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.information.bean.CateInformation;
import com.zenvavik.lib.utils.BJUtils;
import com.zenvavik.lib.widget.AlertDialog;
import com.litesuits.android.log.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Null until setData is called; getItemCount reports zero rows in that state.
     */
    private List<CateInformation> dataInformation;

    public InformationAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InformationViewHolder(mLayoutInflater.inflate(R.layout.item_information, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderIn, int position) {
        InformationViewHolder holder = (InformationViewHolder) holderIn;
        CateInformation data = dataInformation.get(position);
        holder.tvTitle.setText(data.getTitle());
        setContent(holder.tvContent, data.getClassDesc());
        holder.tvAddress.setText(data.getAddr());
        // The raw distance value and the localized mile string are passed to BJUtils.formatParams,
        // which builds the displayed text.
        holder.tvDistance.setText(BJUtils.formatParams(data.getDistance(), mContext.getResources().getString(R.string.mile)));
    }

    private void setContent(TextView tvContent, String classDesc) {
        // At each position the alternatives are tried in order: a run of 10 or 11 digits, or
        // hyphen-joined groups of 3-3-4 or 3-4-3 digits. For example, in "tel 123-456-7890 or
        // 12345678901" the matcher yields "123-456-7890" at 4..16 and "12345678901" at 20..31.
        Pattern pattern = Pattern.compile("\\d{10,11}|\\d{3}\\-\\d{3}\\-\\d{4}|\\d{3}\\-\\d{4}\\-\\d{3}");
        Matcher matcher = pattern.matcher(classDesc);
        SpannableString msp = new SpannableString(classDesc);
        while (matcher.find()) {
            // Each span covers exactly the matched range. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted later at either edge out of the link.
            msp.setSpan(new PhoneClickableSpan(mContext,matcher.group()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //将此处的号码作超链接
            Log.e("TEXTTT","m1.find() '" + matcher.group()+"' start = " + matcher.start() + " end = " + matcher.end());
        }
        tvContent.setText(msp);
        // Without LinkMovementMethod the TextView would not route taps to ClickableSpan.onClick,
        // so the numbers would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setData(List<CateInformation> data) {
        dataInformation = data;
        notifyDataSetChanged();
    }

    /**
     * Same behaviour as setData, including the full redraw.
     */
    public void setItems(List<CateInformation> items) {
        setData(items);
    }

    @Override
    public int getItemCount() {
        return dataInformation == null ? 0 : dataInformation.size();
    }

    private static class InformationViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        TextView tvAddress;
        TextView tvDistance;

        public InformationViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * A non-static inner span holding one matched number. It restyles the matched text and handles
     * taps on it.
     */
    class PhoneClickableSpan extends ClickableSpan {
        private String phone;
        private Context mContext;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        PhoneClickableSpan(Context context, String phone){
            this.phone = phone;
            this.mContext = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super.updateDrawState, so this colour replaces the default link colour.
            ds.setColor(mContext.getResources().getColor(R.color.blue_text));
            ds.setUnderlineText(false);    //不显示下划线
        }

        /**
         * The dialog's message is the number exactly as matched in the text, hyphens included.
         */
        @Override
        public void onClick(View widget) {
            //点击号码时弹出对话框
            new AlertDialog(mContext).builder()
                    .setMsg(phone)
                    .setNegativeButton("呼叫",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
        }
    }
}
