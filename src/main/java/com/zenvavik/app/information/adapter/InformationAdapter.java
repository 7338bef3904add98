/*
 * Binds information items to rows showing title, description, address and distance. The
 * description is scanned for phone-number patterns, and each match becomes a blue, non-underlined
 * clickable span. Tapping one opens a dialog showing the number. Its "呼叫" button dials the number
 * with non-digits removed, and its "取消" button has an empty listener.
 */
package com.zenvavik.app.information.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.information.bean.CateInformation;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.widget.AlertDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	private List<CateInformation> items;

	public InformationAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	// Makes phone numbers in the text clickable
	private void linkPhones(TextView view, String text) {
		// Matches a run of 10 or 11 digits, or a dashed 3-3-4 or 3-4-3 form. In "tel 555-123-4567"
		// the match is "555-123-4567". In a 12-digit run the first 11 digits match. The pattern is
		// compiled again on every bind.
		Pattern pattern = Pattern.compile("\\d{10,11}|\\d{3}\\-\\d{3}\\-\\d{4}|\\d{3}\\-\\d{4}\\-\\d{3}");
		Matcher matcher = pattern.matcher(text);
		SpannableString spannableString = new SpannableString(text);
		// Each match gets its own span carrying the matched text, so two numbers in one
		// description give two separate targets.
		while (matcher.find()) {
			spannableString.setSpan(new PhoneSpan(context, matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(spannableString);
		// Without LinkMovementMethod, taps never reach the ClickableSpan.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setItems(List<CateInformation> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new InformationHolder(inflater.inflate(R.layout.item_information, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		InformationHolder viewHolder = (InformationHolder) holder;
		CateInformation info = items.get(position);
		viewHolder.titleView.setText(info.getTitle());
		linkPhones(viewHolder.contentView, info.getClassDesc());
		viewHolder.addressView.setText(info.getAddr());
		// Appends the unit text directly after the distance value.
		viewHolder.distanceView.setText(AppUtils.concat(info.getDistance(), "英里"));
	}

	private static class InformationHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView contentView;
		TextView addressView;
		TextView distanceView;

		InformationHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			contentView = (TextView) itemView.findViewById(R.id.tv_content);
			addressView = (TextView) itemView.findViewById(R.id.tv_address);
			distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
		}
	}

	/**
	 * Non-static, but it keeps its own context, which comes from the adapter.
	 */
	class PhoneSpan extends ClickableSpan {
		private String phone;
		private Context context;

		PhoneSpan(Context context, String phone) {
			this.phone = phone;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			AlertDialog dialog = new AlertDialog(context).builder().setMsg(phone)
					.setNegativeButton("呼叫", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Requires the adapter's context to be an Activity, because of the
							// cast. The dialed value keeps digits only, so "555-123-4567" becomes
							// "5551234567".
							AppUtils.dialPhone((Activity) context, AppUtils.stripNonDigits(phone));
						}
					}).setPositiveButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
			dialog.show();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the default link styling, then overrides its color and removes the underline.
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.text_blue));
			ds.setUnderlineText(false);
		}
	}
}
