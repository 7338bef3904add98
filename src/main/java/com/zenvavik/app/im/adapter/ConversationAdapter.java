/*
 * Binds a list of chat messages to ListView rows, choosing one of ten row layouts by message kind
 * (text, image, voice, product, order) and direction (received or sent). getItemViewType maps each
 * message's msgType and msgDir to a type constant. getView inflates or reuses the matching layout,
 * caches its child views in a holder stored as the view tag, and fills in the avatar, the content
 * and the timestamp label. Sent text, image and voice rows show a resend button while the message
 * is unsent, and taps on it go to the IReSendMsg listener. All voice rows share one playback
 * state: the animated icon, the last started message on each side, and a toggle flag per side.
 */
package com.zenvavik.app.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.PhotoViewActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.im.bean.BJBaseMsg;
import com.zenvavik.app.im.bean.BJImgMsg;
import com.zenvavik.app.im.bean.BJOrderMsg;
import com.zenvavik.app.im.bean.BJProductMsg;
import com.zenvavik.app.im.bean.BJTextMsg;
import com.zenvavik.app.im.bean.BJVoiceMsg;
import com.zenvavik.app.im.util.Base64;
import com.zenvavik.app.im.util.Constant;
import com.zenvavik.app.im.util.EmojiParser;
import com.zenvavik.app.im.util.MediaManager;
import com.zenvavik.app.im.util.ParseEmojiMsgUtil;
import com.zenvavik.app.im.util.TimeUtil;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.lib.utils.BJImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Callers fill the public msgList and friend fields, and the adapter reads them directly each time
 * a row is bound.
 */
public class ConversationAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; ListView requires them to lie in 0 to
	 * getViewTypeCount()-1, so they run 0 to 9 to match the count of 10.
	 */
	public static final int FROM_TEXT = 0;
	public static final int FROM_IMG = 1;
	public static final int FROM_VOICE = 2;
	public static final int TO_TEXT = 3;
	public static final int TO_IMG = 4;
	public static final int TO_VOICE = 5;
	public static final int FROM_PRODUCT = 6;
	public static final int FROM_ORDER = 7;
	public static final int TO_PRODUCT= 8;
	public static final int TO_ORDER = 9;
	/**
	 * The other party of the chat; its avatar is drawn on received rows, and text, image and voice
	 * rows pass an empty URL when it is null or has no avatar.
	 */
	public Friend friend;

	/**
	 * Four formats, shortest to longest, picked per message by how close its timestamp is to the
	 * current time; each pattern spells out hour, minute and second with unit characters.
	 */
	SimpleDateFormat sdf_sameday = new SimpleDateFormat("HH时mm分ss秒",
			Locale.getDefault());
	SimpleDateFormat sdf_sameweek = new SimpleDateFormat("E HH时mm分ss秒",
			Locale.getDefault());
	SimpleDateFormat sdf_sameyear = new SimpleDateFormat("MM月dd日 HH时mm分ss秒",
			Locale.getDefault());
	SimpleDateFormat sdf_common = new SimpleDateFormat(
			"yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());

	/**
	 * Messages in display order; an index into this list is both the row position and the item id.
	 */
	public List<BJBaseMsg> msgList;
	Context context;
	/**
	 * Frame animation of the voice icon that last started playing; shared by all voice rows so the
	 * pause branch can stop whichever animation was started last.
	 */
	private AnimationDrawable drawable;

	/**
	 * Starts with an empty list, so getCount is 0 until callers add messages.
	 */
	public ConversationAdapter(Context c) {
		context = c;
		msgList = new ArrayList<BJBaseMsg>();

	}
	
	/**
	 * Registers the listener that resend buttons call; until one is set, resend taps do nothing.
	 */
	public void setIReSendMsg(IReSendMsg iReSendMsg){
		this.iReSendMsg = iReSendMsg;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids shift when messages are inserted before others.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// ListView only hands back a convertView created for the same view type, which is what
		// makes each case's cast of getTag() to its own holder valid.
		int currentType = getItemViewType(position);
		switch (currentType) {

		case FROM_TEXT:
			BJTextMsg msg = (BJTextMsg) msgList.get(position);
			final ViewHolder_text_from viewholder;
			// Inflate only when there is nothing to recycle; the holder constructor tags the new
			// row with itself, so later binds reuse the looked-up child views.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_from_text, null);
				viewholder = new ViewHolder_text_from(convertView);
			} else {
				viewholder = (ViewHolder_text_from) convertView.getTag();
			}

			// The raw text goes through EmojiParser first, and ParseEmojiMsgUtil turns that result
			// into the SpannableString the TextView shows.
			String unicode = EmojiParser.getInstance(context).parseEmoji(
					msg.getText());
			SpannableString spannableString = ParseEmojiMsgUtil
					.getExpressionString(context, unicode);
			viewholder.textView_word.setText(spannableString);

			 // When there is no friend avatar an empty URL is passed, so the icon still gets a
			 // display call on every bind.
			 if(friend != null && friend.getAvatar()!=null){
				 BJImageLoader.getInstance().display(friend.getAvatar(), viewholder.imageView_usericon);
			 }else{
				 BJImageLoader.getInstance().display("", viewholder.imageView_usericon);
			 }

			// Shows the time in the shortest format that still identifies it: time only for today,
			// weekday plus time for this week, month and day plus time for this year, and the full
			// date for older messages.
			if (msg.isShowTime) {
				viewholder.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg.timestamp)) {
					viewholder.tv_time.setText(sdf_sameday.format(new Date(
							msg.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg.timestamp)) {
					viewholder.tv_time.setText(sdf_sameweek.format(new Date(
							msg.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg.timestamp)) {
					viewholder.tv_time.setText(sdf_sameyear.format(new Date(
							msg.timestamp)));
				} else {
					viewholder.tv_time.setText(sdf_common.format(new Date(
							msg.timestamp)));
				}
			} else {
				// With isShowTime false the label stays visible but its text is set to empty,
				// which clears a time left over from the row this view showed before.
				viewholder.tv_time.setVisibility(View.VISIBLE);
				viewholder.tv_time.setText("");
			}
			break;

		case TO_TEXT:
			// msg, unicode and spannableString were declared in the FROM_TEXT case; all cases of a
			// switch share one scope, so only assignments are needed here.
			msg = (BJTextMsg) msgList.get(position);
			final ViewHolder_text_to viewholder2;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_to_text, null);
				viewholder2 = new ViewHolder_text_to(convertView);
			} else {
				viewholder2 = (ViewHolder_text_to) convertView.getTag();
			}

			unicode = EmojiParser.getInstance(context).parseEmoji(msg.getText());
			spannableString = ParseEmojiMsgUtil.getExpressionString(context,
					unicode);
			viewholder2.textView_word.setText(spannableString);
			
			// Sent rows show the logged-in user's avatar, so UserManager must return a user
			// whenever a sent row is bound.
			String imageUrl = UserManager.getInstance().getUser().getAvatar();
			BJImageLoader.getInstance().display(imageUrl,viewholder2.imageView_usericon);

			if(msg.isSent){
				viewholder2.btn_resend.setVisibility(View.GONE);
			}else{
				viewholder2.btn_resend.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on every bind and captures this position; it reads msgList
			// at tap time, so it passes whatever message sits at that position then.
			viewholder2.btn_resend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (iReSendMsg != null) {
						iReSendMsg.reSend(msgList.get(position));
					}
				}
			});
			if (msg.isShowTime) {
				viewholder2.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg.timestamp)) {
					viewholder2.tv_time.setText(sdf_sameday.format(new Date(
							msg.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg.timestamp)) {
					viewholder2.tv_time.setText(sdf_sameweek.format(new Date(
							msg.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg.timestamp)) {
					viewholder2.tv_time.setText(sdf_sameyear.format(new Date(
							msg.timestamp)));
				} else {
					viewholder2.tv_time.setText(sdf_common.format(new Date(
							msg.timestamp)));
				}
			} else {
				viewholder2.tv_time.setVisibility(View.VISIBLE);
				viewholder2.tv_time.setText("");
			}

			break;

		case FROM_IMG:
			// Final so the image click listener below can capture it.
			final BJImgMsg msg2 = (BJImgMsg) msgList.get(position);
			final ViewHolder_img_from viewholder3;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_from_img, null);
				viewholder3 = new ViewHolder_img_from(convertView);
			} else {
				viewholder3 = (ViewHolder_img_from) convertView.getTag();
			}
				if(friend != null && friend.getAvatar()!=null){
					 BJImageLoader.getInstance().display(friend.getAvatar(), viewholder3.imageView_usericon);
				 }else{
					 BJImageLoader.getInstance().display("", viewholder3.imageView_usericon);
				 }
				BJImageLoader.getInstance().display(msg2.getImageUrl(),viewholder3.imgview_content);
			viewholder3.imgview_content
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the photo viewer with a one-element URL list and cur_index 1;
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is
							// not an Activity.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(context, PhotoViewActivity.class);
							ArrayList<String> photos = new ArrayList<String>();
							photos.add(msg2.getImageUrl());
							bundle.putStringArrayList("photo_urls", photos);
							bundle.putInt("cur_index", 1);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);

						}
					});

			if (msg2.isShowTime) {
				viewholder3.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg2.timestamp)) {
					viewholder3.tv_time.setText(sdf_sameday.format(new Date(
							msg2.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg2.timestamp)) {
					viewholder3.tv_time.setText(sdf_sameweek.format(new Date(
							msg2.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg2.timestamp)) {
					viewholder3.tv_time.setText(sdf_sameyear.format(new Date(
							msg2.timestamp)));
				} else {
					viewholder3.tv_time.setText(sdf_common.format(new Date(
							msg2.timestamp)));
				}
			} else {
				viewholder3.tv_time.setVisibility(View.VISIBLE);
				viewholder3.tv_time.setText("");
			}

			break;

		case TO_IMG:
			final BJImgMsg msg3 = (BJImgMsg) msgList.get(position);
			final ViewHolder_img_to viewholder4;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_to_img, null);
				viewholder4 = new ViewHolder_img_to(convertView);
			} else {
				viewholder4 = (ViewHolder_img_to) convertView.getTag();
			}

			// imageUrl was declared in the TO_TEXT case and is only reassigned here.
			imageUrl = UserManager.getInstance().getUser().getAvatar();
			BJImageLoader.getInstance().display(imageUrl,viewholder4.imageView_usericon);
			
				BJImageLoader.getInstance().display(msg3.getImageUrl(),viewholder4.imgview_content);
			viewholder4.imgview_content
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(context, PhotoViewActivity.class);
							ArrayList<String> photos = new ArrayList<String>();
							photos.add(msg3.getImageUrl());
							bundle.putStringArrayList("photo_urls", photos);
							bundle.putInt("cur_index", 1);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);

						}
					});

			if(msg3.isSent){
				viewholder4.btn_resend.setVisibility(View.GONE);
			}else{
				viewholder4.btn_resend.setVisibility(View.VISIBLE);
			}
			viewholder4.btn_resend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (iReSendMsg != null) {
						iReSendMsg.reSend(msgList.get(position));
					}
				}
			});
			if (msg3.isShowTime) {
				viewholder4.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg3.timestamp)) {
					viewholder4.tv_time.setText(sdf_sameday.format(new Date(
							msg3.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg3.timestamp)) {
					viewholder4.tv_time.setText(sdf_sameweek.format(new Date(
							msg3.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg3.timestamp)) {
					viewholder4.tv_time.setText(sdf_sameyear.format(new Date(
							msg3.timestamp)));
				} else {
					viewholder4.tv_time.setText(sdf_common.format(new Date(
							msg3.timestamp)));
				}
			} else {
				viewholder4.tv_time.setVisibility(View.VISIBLE);
				viewholder4.tv_time.setText("");
			}

			break;

		case FROM_VOICE:
			// Final so the play click listener can read its file path, audio data and timestamp.
			final BJVoiceMsg msg4 = (BJVoiceMsg) msgList.get(position);
			final ViewHolder_voice_from viewholder5;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_from_voice, null);
				viewholder5 = new ViewHolder_voice_from(convertView);
			} else {
				viewholder5 = (ViewHolder_voice_from) convertView.getTag();
			}
			 if(friend != null && friend.getAvatar()!=null){
				 BJImageLoader.getInstance().display(friend.getAvatar(), viewholder5.imageView_usericon);
			 }else{
				 BJImageLoader.getInstance().display("", viewholder5.imageView_usericon);
				 // After the empty-URL display, the placeholder resource is set directly, so a
				 // received voice row with no avatar shows icon_empty.
				 viewholder5.imageView_usericon.setImageResource(R.mipmap.icon_empty);
			 }

			// The duration is followed by two apostrophes, e.g. 5 becomes 5''.
			viewholder5.tv_duration.setText(msg4.getDuration() + "''");
			// Final copy of the holder, so the click listener reaches this row's speaker icon.
			final ViewHolder_voice_from temp = viewholder5;
			// The click target is found again on each bind instead of being kept in the holder,
			// and its listener is replaced each time.
			convertView.findViewById(R.id.private_message_content)
					.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// Clicking a received message other than the last one started resets
							// the toggle, so this click starts playback instead of pausing.
							// Messages are told apart only by timestamp, so two with equal
							// timestamps count as the same message here.
							if (left_time != null
									&& !msg4.timestamp.equals(left_time)) {
								isLeftClick = false;
							}

							if (!isLeftClick) {
								// Gives the previously playing row's icon, on either side, its
								// idle image before this row takes over viewanim.
								if (viewanim != null) {
									viewanim.setBackgroundResource(R.mipmap.ic_voice2);
									viewanim = null;
								}
								viewanim = temp.speakicon;
								viewanim.setBackgroundResource(R.drawable.from_play);
								// The from_play background must be an AnimationDrawable, or this
								// cast throws.
								drawable = (AnimationDrawable) viewanim
										.getBackground();
								drawable.start();
								// Default name is the current time in milliseconds plus .m4a, e.g.
								// 1234567890123.m4a; it is kept only when the message has no file
								// path.
								String fileName = new Date().getTime() + ".m4a";
								if(msg4.getFilePath() != null && !msg4.getFilePath().equals("")){
									// With a path, the name is the path minus the speech directory
									// prefix, e.g. speakDir + "/a.m4a" gives a.m4a; the file is
									// rebuilt from the Base64 audio only if it is missing.
									fileName = msg4.getFilePath().replace(Constant.speakDir+"/", "");
									File f = new File(msg4.getFilePath());
									if(!f.exists()){
										try {
											// byte2File catches its own exceptions, so the
											// IOException handled here can only come from
											// Base64.decode; on it the click returns without
											// playing.
											byte2File(Base64.decode(msg4.getAudioData()),
													Constant.speakDir, fileName);
										} catch (IOException e) {
											e.printStackTrace();
											return;
										}
									}
								}else{
									try {
										byte2File(Base64.decode(msg4.getAudioData()),
												Constant.speakDir, fileName);
									} catch (IOException e) {
										e.printStackTrace();
										return;
									}
								}
								
								// Plays from speakDir + "/" + fileName, the same place byte2File
								// writes to; on completion, whatever view viewanim then holds gets
								// the idle image.
								MediaManager.playSound(Constant.speakDir+"/"+fileName,
										new MediaPlayer.OnCompletionListener() {

											public void onCompletion(
													MediaPlayer mp) {
												viewanim.setBackgroundResource(R.mipmap.ic_voice2);
											}

										});
								// Marks this received message as playing and clears the sent-side
								// flag, so the next tap on a sent voice row starts rather than
								// pauses.
								isLeftClick = true;
								isRightClick = false;
								left_time = msg4.timestamp;
							} else {
								// A second click on the same message pauses the player, stops the
								// animation and restores the idle icon; the next click goes
								// through the start branch again.
								MediaManager.pause();
								drawable.stop();
								viewanim.setBackgroundResource(R.mipmap.ic_voice2);
								isLeftClick = false;
							}
						}
					});
			if (msg4.isShowTime) {
				viewholder5.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg4.timestamp)) {
					viewholder5.tv_time.setText(sdf_sameday.format(new Date(
							msg4.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg4.timestamp)) {
					viewholder5.tv_time.setText(sdf_sameweek.format(new Date(
							msg4.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg4.timestamp)) {
					viewholder5.tv_time.setText(sdf_sameyear.format(new Date(
							msg4.timestamp)));
				} else {
					viewholder5.tv_time.setText(sdf_common.format(new Date(
							msg4.timestamp)));
				}
			} else {
				viewholder5.tv_time.setVisibility(View.VISIBLE);
				viewholder5.tv_time.setText("");
			}
			break;
		case TO_VOICE:
			// Same toggle scheme as the received voice row, using right_time and isRightClick, the
			// to_play animation and the ic_voice idle image.
			final BJVoiceMsg msg5 = (BJVoiceMsg) msgList.get(position);
			final ViewHolder_voice_to viewholder6;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_to_voice, null);
				viewholder6 = new ViewHolder_voice_to(convertView);
			} else {
				viewholder6 = (ViewHolder_voice_to) convertView.getTag();
			}

			if(msg5.isSent){
				viewholder6.btn_resend.setVisibility(View.GONE);
			}else{
				viewholder6.btn_resend.setVisibility(View.VISIBLE);
			}
			viewholder6.btn_resend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (iReSendMsg != null) {
						iReSendMsg.reSend(msgList.get(position));
					}
				}
			});
			
			imageUrl = UserManager.getInstance().getUser().getAvatar();
			BJImageLoader.getInstance().display(imageUrl,viewholder6.imageView_usericon);

			viewholder6.tv_duration.setText(msg5.getDuration() + "''");
			final ViewHolder_voice_to temp2 = viewholder6;
			convertView.findViewById(R.id.private_message_content)
					.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// Clicking a sent message other than the last one started resets the
							// sent-side toggle, so this click starts playback.
							if (right_time != null
									&& !msg5.timestamp.equals(right_time)) {
								isRightClick = false;
							}

							if (!isRightClick) {
								if (viewanim != null) {
									viewanim.setBackgroundResource(R.mipmap.ic_voice);
									viewanim = null;
								}
								viewanim = temp2.speakicon;
								viewanim.setBackgroundResource(R.drawable.to_play);
								drawable = (AnimationDrawable) viewanim
										.getBackground();
								drawable.start();
								// Sent voice plays straight from the message's file path, with no
								// Base64 rebuild step.
								MediaManager.playSound(msg5.getFilePath(),
										new MediaPlayer.OnCompletionListener() {
											public void onCompletion(
													MediaPlayer mp) {
												viewanim.setBackgroundResource(R.mipmap.ic_voice);
											}
										});
								// Marks this sent message as playing and clears the received-side
								// flag, so only one side is ever in the paused-on-next-click
								// state.
								isRightClick = true;
								isLeftClick = false;
								right_time = msg5.timestamp;
							} else {
								MediaManager.pause();
								drawable.stop();
								viewanim.setBackgroundResource(R.mipmap.ic_voice);
								isRightClick = false;
							}
						}
					});
			if (msg5.isShowTime) {
				viewholder6.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg5.timestamp)) {
					viewholder6.tv_time.setText(sdf_sameday.format(new Date(
							msg5.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg5.timestamp)) {
					viewholder6.tv_time.setText(sdf_sameweek.format(new Date(
							msg5.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg5.timestamp)) {
					viewholder6.tv_time.setText(sdf_sameyear.format(new Date(
							msg5.timestamp)));
				} else {
					viewholder6.tv_time.setText(sdf_common.format(new Date(
							msg5.timestamp)));
				}
			} else {
				viewholder6.tv_time.setVisibility(View.VISIBLE);
				viewholder6.tv_time.setText("");
			}
			break;
			
		case FROM_PRODUCT:
			BJProductMsg msg6 = (BJProductMsg) msgList.get(position);
			final ViewHolder_product_from viewholder7;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_from_product, null);
				viewholder7 = new ViewHolder_product_from(convertView);
			} else {
				viewholder7 = (ViewHolder_product_from) convertView.getTag();
			}
			
			// These rows use Universal Image Loader directly with memory and disk caching and
			// RGB_565 bitmaps, which take two bytes per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The avatar is loaded only when friend is set.
			if(friend != null){
				imageUrl = friend.getAvatar();
				ImageLoader.getInstance().displayImage(imageUrl, viewholder7.imageView_usericon,options);
			}
				
			ImageLoader.getInstance().displayImage(msg6.getImg(), viewholder7.imageView_product, options);
			viewholder7.tv_desc.setText(msg6.getIntro());
			viewholder7.tv_money.setText(msg6.getPrice());
			// The sold count is placed between fixed prefix and suffix text.
			viewholder7.tv_sold.setText("已售" + msg6.getSellOut() + "件");

			if (msg6.isShowTime) {
				viewholder7.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg6.timestamp)) {
					viewholder7.tv_time.setText(sdf_sameday.format(new Date(
							msg6.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg6.timestamp)) {
					viewholder7.tv_time.setText(sdf_sameweek.format(new Date(
							msg6.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg6.timestamp)) {
					viewholder7.tv_time.setText(sdf_sameyear.format(new Date(
							msg6.timestamp)));
				} else {
					viewholder7.tv_time.setText(sdf_common.format(new Date(
							msg6.timestamp)));
				}
			} else {
				viewholder7.tv_time.setVisibility(View.VISIBLE);
				viewholder7.tv_time.setText("");
			}
			
			break;
			
		case FROM_ORDER:
			BJOrderMsg msg7 = (BJOrderMsg) msgList.get(position);
			final ViewHolder_order_from viewholder8;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.chatting_item_from_order, null);
				viewholder8 = new ViewHolder_order_from(convertView);
			} else {
				viewholder8 = (ViewHolder_order_from) convertView.getTag();				
			}
			// As with product rows, the avatar is loaded only when friend is set.
			if(friend != null){
				imageUrl = friend.getAvatar();				
				BJImageLoader.getInstance().display(imageUrl, viewholder8.imageView_usericon);
			}
			
			// Up to three thumbnails are filled in. All slots are cleared first, so slots beyond
			// the list size show no old images from recycled views.
			BJImageLoader.getInstance().display("", viewholder8.imageView1);
			BJImageLoader.getInstance().display("", viewholder8.imageView2);
			BJImageLoader.getInstance().display("", viewholder8.imageView3);
			// Example: a list of 5 URLs falls to default and shows the first three; size 2 fills
			// imageView1 and imageView2 and leaves imageView3 as cleared.
			switch(msg7.getImgs().size()){
			case 0:
				break;
			case 1:
				BJImageLoader.getInstance().display(msg7.getImgs().get(0), viewholder8.imageView1);				
				break;
			case 2:
				BJImageLoader.getInstance().display(msg7.getImgs().get(0), viewholder8.imageView1);
				BJImageLoader.getInstance().display(msg7.getImgs().get(1), viewholder8.imageView2);				
				break;
			default:
				BJImageLoader.getInstance().display(msg7.getImgs().get(0), viewholder8.imageView1);
				BJImageLoader.getInstance().display(msg7.getImgs().get(1), viewholder8.imageView2);
				BJImageLoader.getInstance().display(msg7.getImgs().get(2), viewholder8.imageView3);				
				break;
			};
			viewholder8.tv_order_status.setText(msg7.getState());
			// Total and fee are joined as given, e.g. total 30 and fee 5 give "$30(" plus a fixed
			// label, then "5)".
			viewholder8.tv_total_price.setText("$" + msg7.getTotal() + "(含运费"+ msg7.getFee() + ")");
			viewholder8.tv_order_id.setText(msg7.getOrderNo());
			// The item count is placed between fixed prefix and suffix text.
			viewholder8.tv_product_count.setText("共" + msg7.getOrderCount()+ "件商品");
			
			if (msg7.isShowTime) {
				viewholder8.tv_time.setVisibility(View.VISIBLE);
				if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
						msg7.timestamp)) {
					viewholder8.tv_time.setText(sdf_sameday.format(new Date(
							msg7.timestamp)));
				} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
						msg7.timestamp)) {
					viewholder8.tv_time.setText(sdf_sameweek.format(new Date(
							msg7.timestamp)));
				} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
						msg7.timestamp)) {
					viewholder8.tv_time.setText(sdf_sameyear.format(new Date(
							msg7.timestamp)));
				} else {
					viewholder8.tv_time.setText(sdf_common.format(new Date(
							msg7.timestamp)));
				}
			} else {
				viewholder8.tv_time.setVisibility(View.VISIBLE);
				viewholder8.tv_time.setText("");
			}
			
			break;
			
			case TO_PRODUCT:
				BJProductMsg msg8 = (BJProductMsg) msgList.get(position);
				final ViewHolder_product_to viewholder9;
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.chatting_item_to_product, null);
					viewholder9 = new ViewHolder_product_to(convertView);
				} else {
					viewholder9 = (ViewHolder_product_to) convertView.getTag();
				}
				// Unlike the received product row, both images here go through BJImageLoader.
				imageUrl = UserManager.getInstance().getUser().getAvatar();
				BJImageLoader.getInstance().display(imageUrl, viewholder9.imageView_usericon);
				
				BJImageLoader.getInstance().display(msg8.getImg(), viewholder9.imageView_product);
				viewholder9.tv_desc.setText(msg8.getIntro());
				viewholder9.tv_money.setText(msg8.getPrice());
				viewholder9.tv_sold.setText("已售" + msg8.getSellOut() + "件");

				if (msg8.isShowTime) {
					viewholder9.tv_time.setVisibility(View.VISIBLE);
					if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
							msg8.timestamp)) {
						viewholder9.tv_time.setText(sdf_sameday.format(new Date(
								msg8.timestamp)));
					} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
							msg8.timestamp)) {
						viewholder9.tv_time.setText(sdf_sameweek.format(new Date(
								msg8.timestamp)));
					} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
							msg8.timestamp)) {
						viewholder9.tv_time.setText(sdf_sameyear.format(new Date(
								msg8.timestamp)));
					} else {
						viewholder9.tv_time.setText(sdf_common.format(new Date(
								msg8.timestamp)));
					}
				}else {
					viewholder9.tv_time.setVisibility(View.VISIBLE);
					viewholder9.tv_time.setText("");
				}
				
				break;
			case TO_ORDER:
				final BJOrderMsg msg9 = (BJOrderMsg) msgList.get(position);
				final ViewHolder_order_to viewholder10;
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.chatting_item_to_order, null);
					viewholder10 = new ViewHolder_order_to(convertView);
				} else {
					viewholder10 = (ViewHolder_order_to) convertView.getTag();				
				}

				imageUrl = UserManager.getInstance().getUser().getAvatar();
				BJImageLoader.getInstance().display(imageUrl, viewholder10.imageView_usericon);
				
				// Same clear-then-fill of three thumbnail slots as the received order row.
				BJImageLoader.getInstance().display("", viewholder10.imageView1);
				BJImageLoader.getInstance().display("", viewholder10.imageView2);
				BJImageLoader.getInstance().display("", viewholder10.imageView3);
				switch(msg9.getImgs().size()){
				case 0:
					break;
				case 1:
					BJImageLoader.getInstance().display(msg9.getImgs().get(0), viewholder10.imageView1);				
					break;
				case 2:
					BJImageLoader.getInstance().display(msg9.getImgs().get(0), viewholder10.imageView1);
					BJImageLoader.getInstance().display(msg9.getImgs().get(1), viewholder10.imageView2);				
					break;
				default:
					BJImageLoader.getInstance().display(msg9.getImgs().get(0), viewholder10.imageView1);
					BJImageLoader.getInstance().display(msg9.getImgs().get(1), viewholder10.imageView2);
					BJImageLoader.getInstance().display(msg9.getImgs().get(2), viewholder10.imageView3);				
					break;
				};
				viewholder10.tv_order_status.setText(msg9.getState());
				viewholder10.tv_total_price.setText("$" + msg9.getTotal() + "(含运费"+ msg9.getFee() + ")");
				viewholder10.tv_order_id.setText(msg9.getOrderNo());
				viewholder10.tv_product_count.setText("共" + msg9.getOrderCount()+ "件商品");
				
				if (msg9.isShowTime) {
					viewholder10.tv_time.setVisibility(View.VISIBLE);
					if (TimeUtil.isSameDayOfMillis((new Date()).getTime(),
							msg9.timestamp)) {
						viewholder10.tv_time.setText(sdf_sameday.format(new Date(
								msg9.timestamp)));
					} else if (TimeUtil.isSameWeekOfMillis((new Date()).getTime(),
							msg9.timestamp)) {
						viewholder10.tv_time.setText(sdf_sameweek.format(new Date(
								msg9.timestamp)));
					} else if (TimeUtil.isSameYearOfMillis((new Date()).getTime(),
							msg9.timestamp)) {
						viewholder10.tv_time.setText(sdf_sameyear.format(new Date(
								msg9.timestamp)));
					} else {
						viewholder10.tv_time.setText(sdf_common.format(new Date(
								msg9.timestamp)));
					}
				} else {
					viewholder10.tv_time.setVisibility(View.VISIBLE);
					viewholder10.tv_time.setText("");
				}
				
				break;
		}

		return convertView;
	}

	/**
	 * Must match the range used by getItemViewType; ten covers constants 0 through 9.
	 */
	public int getViewTypeCount() {
		return 10;
	}

	public int getItemViewType(int position) {

		BJBaseMsg msg = msgList.get(position);

		// msgType 0 is text, 1 image, 3 voice, 4 product and 5 order; msgDir true selects the FROM
		// type and false the TO type. Any other combination, such as msgType 2, keeps -9999,
		// matches no case in getView, and getView returns convertView as passed in.
		int type = -9999;
		if (msg.msgType == 0 && msg.msgDir == true) {
			type = FROM_TEXT;
		} else if (msg.msgType == 1 && msg.msgDir == true) {
			type = FROM_IMG;
		} else if (msg.msgType == 3 && msg.msgDir == true) {
			type = FROM_VOICE;
		} else if (msg.msgType == 0 && msg.msgDir == false) {
			type = TO_TEXT;
		} else if (msg.msgType == 1 && msg.msgDir == false) {
			type = TO_IMG;
		} else if (msg.msgType == 3 && msg.msgDir == false) {
			type = TO_VOICE;
		}else if (msg.msgType == 5 && msg.msgDir == true) {
			type = FROM_ORDER;
		} else if (msg.msgType == 5 && msg.msgDir == false) {
			type = TO_ORDER;
		}else if (msg.msgType == 4 && msg.msgDir == true) {
			type = FROM_PRODUCT;
		} else if (msg.msgType == 4 && msg.msgDir == false) {
			type = TO_PRODUCT;
		}

		return type;
	}

	/**
	 * Child views of a received text row; the constructor tags the row with itself, and getView
	 * reads that tag back on reuse.
	 */
	class ViewHolder_text_from {
		TextView textView_word;
		ImageView imageView_usericon;
		TextView tv_time;

		public ViewHolder_text_from(View view) {
			textView_word = (TextView) view.findViewById(R.id.content);
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(this);
		}

	}

	/**
	 * Child views of a sent text row, including the resend button shown while the message is
	 * unsent.
	 */
	class ViewHolder_text_to {
		TextView textView_word;
		ImageView imageView_usericon;
		TextView tv_time;
		View btn_resend;

		public ViewHolder_text_to(View view) {
			textView_word = (TextView) view.findViewById(R.id.content);
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			btn_resend = view.findViewById(R.id.btn_resend);
			view.setTag(this);
		}

	}

	/**
	 * Child views of a received image row; imgview_content holds the picture and opens the viewer
	 * on tap.
	 */
	class ViewHolder_img_from {
		ImageView imgview_content;
		ImageView imageView_usericon;
		TextView tv_time;

		public ViewHolder_img_from(View view) {
			imgview_content = (ImageView) view.findViewById(R.id.content);
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(this);
		}

	}

	/**
	 * Child views of a sent image row, with its resend button.
	 */
	class ViewHolder_img_to {
		ImageView imgview_content;
		ImageView imageView_usericon;
		TextView tv_time;
		View btn_resend;

		public ViewHolder_img_to(View view) {
			imgview_content = (ImageView) view.findViewById(R.id.content);
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			btn_resend = view.findViewById(R.id.btn_resend);
			view.setTag(this);
		}

	}

	/**
	 * Child views of a received voice row; speakicon is the view whose background becomes the play
	 * animation.
	 */
	class ViewHolder_voice_from {
		ImageView imageView_usericon;
		View speakicon;
		TextView tv_duration;
		TextView tv_time;

		public ViewHolder_voice_from(View view) {
			speakicon = view.findViewById(R.id.speakicon);
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(this);
		}

	}

	/**
	 * Child views of a sent voice row, with its resend button and animated speakicon.
	 */
	class ViewHolder_voice_to {
		ImageView imageView_usericon;
		View speakicon;
		TextView tv_duration;
		TextView tv_time;
		View btn_resend;

		public ViewHolder_voice_to(View view) {
			speakicon = view.findViewById(R.id.speakicon);
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			btn_resend = view.findViewById(R.id.btn_resend);
			view.setTag(this);
		}

	}
	
	/**
	 * Child views of a received product card: image, description, price and sold count.
	 */
	class ViewHolder_product_from {
		ImageView imageView_usericon;		
		ImageView imageView_product;
		TextView tv_desc;
		TextView tv_money;
		TextView tv_sold;
		TextView tv_time;

		public ViewHolder_product_from(View view) {				
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);			
			imageView_product = (ImageView) view.findViewById(R.id.imageView1);
			tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_sold = (TextView) view.findViewById(R.id.tv_sold);
			view.setTag(this);
		}

	}
	
	/**
	 * Child views of a sent product card; btn_resend is looked up but getView does not bind it.
	 */
	class ViewHolder_product_to {
		ImageView imageView_usericon;		
		ImageView imageView_product;
		TextView tv_desc;
		TextView tv_money;
		TextView tv_sold;
		TextView tv_time;
		View btn_resend;

		public ViewHolder_product_to(View view) {				
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			btn_resend = view.findViewById(R.id.btn_resend);
			imageView_product = (ImageView) view.findViewById(R.id.imageView1);
			tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_sold = (TextView) view.findViewById(R.id.tv_sold);
			view.setTag(this);
		}

	}
	
	/**
	 * Child views of a received order card, with three thumbnail slots filled from the order's
	 * image list.
	 */
	class ViewHolder_order_from {
		ImageView imageView_usericon;	
		TextView tv_total_price;
		TextView tv_product_count;
		TextView tv_order_id;
		TextView tv_order_status;		
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		TextView tv_time;

		public ViewHolder_order_from(View view) {				
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);								
			tv_time = (TextView) view.findViewById(R.id.tv_time);			
			imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			imageView3 = (ImageView) view.findViewById(R.id.imageView3);
			tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
			tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
			tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);			
			tv_product_count = (TextView) view.findViewById(R.id.tv_product_count);
			view.setTag(this);
		}

	}
	
	/**
	 * Child views of a sent order card; btn_resend is looked up but getView does not bind it.
	 */
	class ViewHolder_order_to {
		ImageView imageView_usericon;		
		TextView tv_time;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		TextView tv_order_id;
		TextView tv_order_status;
		TextView tv_total_price;
		TextView tv_product_count;
		View btn_resend;

		public ViewHolder_order_to(View view) {				
			imageView_usericon = (ImageView) view
					.findViewById(R.id.user_logo_iv);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			imageView3 = (ImageView) view.findViewById(R.id.imageView3);
			tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
			tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
			tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
			tv_product_count = (TextView) view.findViewById(R.id.tv_product_count);
			btn_resend = view.findViewById(R.id.btn_resend);
			view.setTag(this);
		}

	}

	/**
	 * Writes buf to filePath/fileName, creating the directory first. Any exception, including the
	 * directory check below, is caught and printed, so callers get no sign of failure. Both
	 * streams are closed in finally, and closing bos already closes fos, so the second close acts
	 * on a closed stream.
	 */
	public static void byte2File(byte[] buf, String filePath, String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {// 判断目录是否存在
				dir.mkdirs();
			}
			file = new File(filePath + File.separator + fileName);
			// The target's canonical path must start with the canonical directory, so a fileName
			// such as ../x, which resolves outside filePath, is refused.
			String basePath = new File(filePath + File.separator).getCanonicalPath();
			// getCanonicalPath drops the trailing separator, so one is added back; without it,
			// /a/speak2/x would pass the prefix check for base /a/speak.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!file.getCanonicalPath().startsWith(basePath)) {
				throw new IOException("File name leaves directory: " + fileName);
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
    
    /**
     * Callback for resend buttons; reSend receives the message at the tapped row's position.
     */
    public interface IReSendMsg{
    	public void reSend(BJBaseMsg msg);
    }
    
    /**
     * Null until setIReSendMsg is called; every resend click checks it first.
     */
    private IReSendMsg iReSendMsg;
    
    /**
	 * 播放动画
	 */
	private View viewanim;
	/**
	 * Timestamp of the last received voice message started; a click on a message with a different
	 * timestamp counts as a new message.
	 */
	private Long left_time;
	/**
	 * Timestamp of the last sent voice message started, used the same way for sent rows.
	 */
	private Long right_time;
	/**
	 * True after a received voice message starts; the next click on that same message pauses.
	 * Starting a sent message clears it.
	 */
	private boolean isLeftClick;
	/**
	 * True after a sent voice message starts; the next click on that same message pauses. Starting
	 * a received message clears it.
	 */
	private boolean isRightClick;
}
