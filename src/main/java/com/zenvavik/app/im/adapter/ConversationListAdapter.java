package com.zenvavik.app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.TipMessage;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.lib.utils.BJImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the conversation list: an optional tip-message summary row first, then one row per
 * MsgListItem.
 */
public class ConversationListAdapter extends BaseAdapter {

	Context context;
	public List<MsgListItem> msgItemList;
	private ArrayList<TipMessage> tipMessageList;
	private int unReadTipMessageNumber = 0;

	public ConversationListAdapter(Context context) {
		this.context = context;
		if (msgItemList == null)
			msgItemList = new ArrayList<MsgListItem>();
		// Sorting here only affects the empty list just created; callers that replace msgItemList
		// must sort it themselves.
		Collections.sort(msgItemList);
	}

	@Override
	public int getCount() {
		int count = msgItemList.size();

		// One extra row is added when tip messages exist, so the count is msgItemList.size() + 1
		// in that case.
		return count + (haveTipMessage() ? 1 : 0);
	}

	@Override
	public Object getItem(int arg0) {
		// Takes the raw index without the tip-row offset, so with a tip row present it returns the
		// item one below the displayed one.
		return msgItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * False for both a null and an empty tip list.
	 */
	public boolean haveTipMessage() {
		return tipMessageList != null && tipMessageList.size() > 0;
	}

	@Override
	public View getView(int listPosition, View convertView, ViewGroup parent) {
		// the tip message row, if present, occupies the first list position
		int position = listPosition - (haveTipMessage() ? 1 : 0);
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_conversation_list, null);
				viewholder = new ViewHolder(convertView);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			// A negative position can only occur when a tip row is present, and it means this is
			// the tip row.
			if (position < 0) {
				viewholder.imgView_icon.setImageResource(R.mipmap.system);
				viewholder.tv_title.setText("电商提醒");
				// The summary shows the title of the last element of tipMessageList.
				viewholder.tv_content.setText(tipMessageList.get(tipMessageList.size()-1).getTit());
				viewholder.tv_msgtip.setVisibility(unReadTipMessageNumber > 0 ? View.VISIBLE : View.GONE);
				viewholder.tv_msgtip.setText(String.valueOf(unReadTipMessageNumber));
			} else {
				MsgListItem msgListItem = msgItemList.get(position);
				viewholder.tv_time.setText(msgListItem.dateStr);
				viewholder.tv_content.setText(msgItemList.get(position).message);
				if (msgItemList.get(position).num <= 0) {
					viewholder.tv_msgtip.setVisibility(View.GONE);
				} else {
					// Counts above 99 are shown as "99".
					if (msgItemList.get(position).num > 99) {
						viewholder.tv_msgtip.setText("99");
					} else {
						viewholder.tv_msgtip.setText(String
								.valueOf(msgItemList.get(position).num));
					}
					viewholder.tv_msgtip.setVisibility(View.VISIBLE);
				}
				if (msgItemList.get(position).isSub) {// 官方客服
					// Official accounts are told apart by app_id; any other app_id leaves the
					// recycled icon and title unchanged.
					if ("YOUR_BUYER_APP_ID".equals(msgItemList.get(position).app_id)) {
						viewholder.imgView_icon
								.setImageResource(R.mipmap.customer);
						viewholder.tv_title.setText("买家聊聊");
					} else if ("YOUR_SELLER_APP_ID".equals(msgItemList
							.get(position).app_id)) {
						viewholder.imgView_icon.setImageResource(R.mipmap.seller);
						viewholder.tv_title.setText("卖家聊聊");
					}
				} else {
					Friend friend = FriendManager.getInstance()
							.getFriendByUserId(context,
									msgItemList.get(position).friend_id);
					// A known friend without an avatar is treated like a stranger and fetched
					// again.
					if (friend != null && friend.getAvatar() != null) {
						BJImageLoader.getInstance().display(friend.getAvatar(),
								viewholder.imgView_icon);
						viewholder.tv_title.setText(friend.getNickname());
					} else {
						// The callback may fire after this row view has been recycled for another
						// position, and it would then overwrite that row.
						final ViewHolder holder = viewholder;
						FriendManager.getInstance().getStanger(context,
								msgItemList.get(position).friend_id,
								new OnModelCallback<Friend>() {

									@Override
									public void doSuccess(Friend friend) {
										BJImageLoader.getInstance().display(
												friend.getAvatar(),
												holder.imgView_icon);
										holder.tv_title.setText(friend
												.getNickname());

									}

									@Override
									public void doFailed(String error) {
										// On failure only the icon is reset; the title keeps
										// whatever the recycled view showed.
										holder.imgView_icon
												.setImageResource(R.mipmap.icon_empty);

									}
								});
					}
				}
			}

		return convertView;
	}

	public ArrayList<TipMessage> getTipMessageList() {
		return tipMessageList;
	}

	/**
	 * Recounts the unread total each time the list is replaced; changing isRead on existing items
	 * later does not update the count.
	 */
	public void setTipMessageList(ArrayList<TipMessage> tipMessageList) {
		this.tipMessageList = tipMessageList;
		countUnReadMessage();
	}

	private void countUnReadMessage() {
		unReadTipMessageNumber = 0;
		if (tipMessageList == null || tipMessageList.size() == 0)
			return;
		for (int i = 0; i < tipMessageList.size(); i++) {
			if (!tipMessageList.get(i).isRead())
				unReadTipMessageNumber++;
		}
	}

	/**
	 * Stores itself as the view's tag so recycled views can reuse their looked-up children.
	 */
	private class ViewHolder {
		TextView tv_title, tv_content, tv_time, tv_msgtip;
		ImageView imgView_icon;

		public ViewHolder(View view) {

			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			imgView_icon = (ImageView) view.findViewById(R.id.imgView_icon);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_msgtip = (TextView) view.findViewById(R.id.tv_msgtip);
			view.setTag(this);
		}
	}
}
