/*
 * Runs a one-to-one chat screen over the TIM messaging SDK, showing history and live messages in a
 * RecyclerView and sending text, voice, images, locations and custom JSON cards. Setup runs from
 * onCreate through hideKeyboard, which binds views, requests the first page of history and wires
 * the input keyboard, pull-to-refresh, layout listener and optional goods and order panels.
 * Incoming data takes two paths: history pages arrive element by element in onElementParsed, and
 * live messages arrive through the EventBus subscriber onReceiveNewMessage and then
 * addElemMessage. Both paths fill the shared messages and timMessages lists that feed ChatAdapter.
 */
package com.zenvavik.app.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.Location;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.callback.EmptyLocationListener;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.common.helper.ImageLoader;
import com.zenvavik.app.common.helper.LocationHelper;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.event.OfflLineEvent;
import com.zenvavik.app.event.NewMessageEvent;
import com.zenvavik.app.handler.MessageCallback;
import com.zenvavik.app.handler.WeakHandler;
import com.zenvavik.app.im.bean.Conversation;
import com.zenvavik.app.im.bean.Emoji;
import com.zenvavik.app.im.bean.Face;
import com.zenvavik.app.im.bean.Message;
import com.zenvavik.app.im.audio.EmojiHelper;
import com.zenvavik.app.im.audio.FaceHelper;
import com.zenvavik.app.im.chat.ChatAdapter;
import com.zenvavik.app.im.listener.InputListener;
import com.zenvavik.app.im.presenter.MessageLoader;
import com.zenvavik.app.im.view.AudioRecordButton;
import com.zenvavik.app.im.widget.KJChatKeyboard;
import com.zenvavik.app.main.bean.GoodsInfo;
import com.zenvavik.app.main.bean.OrderInfo;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;
import com.zenvavik.lib.utils.SystemBarTintManager;
import com.zenvavik.lib.widget.ActionSheetDialog;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The three listener interfaces are served by onMessage for handler codes, onMessageResend for
 * failed-message taps from the adapter, and onElementParsed for elements that MessageLoader
 * produces.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		MessageCallback, ChatAdapter.MessageFailListener,
		MessageLoader.ElementListener {

	private KJChatKeyboard keyboard;

	private SwipeRefreshLayout refreshLayout;

	private RecyclerView messageList;

	private LinearLayoutManager layoutManager;

	private ChatAdapter chatAdapter;

	private User user;

	private UserBase peerUser;

	/**
	 * Set to 100 in hideKeyboard and never changed here, so every chatType == 100 ternary picks
	 * TIMConversationType.C2C.
	 */
	private int chatType;
	/**
	 * Filled in asynchronously by the location callback in hideKeyboard. It chooses the map
	 * service in buildMapUrl and is passed to setShowNickname.
	 */
	private boolean useGoogleMap;

	private String targetId;

	private GoodsInfo goodsInfo;

	private OrderInfo orderInfo;

	/**
	 * Display models and their TIM sources are added in step, so index 0 of timMessages is the
	 * oldest loaded message, which the refresh listener uses as the paging anchor.
	 */
	private List<Message> messages = new ArrayList<>();
	private List<TIMMessage> timMessages = new ArrayList<>();

	private Handler handler;

	private MessageLoader messageLoader;

	/**
	 * Holds the message that onMessageResend sends. It starts as an empty TIMMessage and keeps the
	 * last match when a later lookup finds no id.
	 */
	private TIMMessage selectedMessage = new TIMMessage();

	@Override
	protected String getTitleText() {
		return null;
	}

	/**
	 * Despite its name, this performs the whole screen setup and is called once from onCreate. It
	 * depends on the layout from getLayoutId already being set, because it uses findViewById
	 * throughout.
	 */
	public void hideKeyboard() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		// 针对4.4以上的版本使用沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			SystemBarTintManager helper = new SystemBarTintManager(this);
			helper.setStatusBarTintEnabled(true);
			helper.setStatusBarTintColor(0);
		} else if (toolbar != null) {
			// 针对4.4以下的版本，对toolbar进行特殊适配
			Toolbar.LayoutParams params = new Toolbar.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 6 * 15);
			// Before API 19 there is no tinted status bar, so the toolbar's first child gets a
			// fixed height of 6 * 15 = 90 px and a top padding of 14.
			toolbar.getChildAt(0).setPadding(0, 14, 0, 0);
			toolbar.getChildAt(0).setLayoutParams(params);
		}

		// Resizing the window when the soft keyboard opens lets the global layout listener detect
		// the keyboard and keep the last message in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		View back = toolbar.findViewById(R.id.iv_back);
		if (back != null) {
			back.setOnClickListener(this);
		}

		ImageView action = (ImageView) toolbar.findViewById(R.id.iv_action);
		action.setImageResource(R.mipmap.toolbar_more);
		action.setOnClickListener(this);

		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		chatType = 100;


		messageLoader = new MessageLoader(this);
		// No anchor message is passed here, while the refresh path passes the oldest loaded
		// message. Results come back one element at a time through onElementParsed.
		messageLoader.loadHistory(targetId, 20, null, chatType == 100 ? TIMConversationType.C2C : TIMConversationType.Group);

		user = UserManager.getInstance().getCurrentUser();
		keyboard = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
		messageList = (RecyclerView) findViewById(R.id.recycle_message);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_chat);
		handler = new WeakHandler(this);

		LocationHelper.getInstance().locate(this, new EmptyLocationListener() {
			@Override
			public void onLocation(Location location) {
				super.onLocation(location);
				// This only updates the flag. Map URLs built before the callback fires use the
				// previous value.
				useGoogleMap = LocationHelper.getInstance().isOutsideChina(ChatActivity.this, location);
			}
		});

		initRefresh();

		initUnreadState();

		initKeyboardListener();

		// initRecyclerView creates chatAdapter, so it must run before the peerUser block below and
		// before the user-load callback can call setOtherUser.
		initRecyclerView();

		initLayoutListener();

		final TextView titleView = (TextView) toolbar.findViewById(R.id.tv_title);
		// The returned value is used at once. If it is null, the title shows targetId until the
		// listener delivers a non-null user, which then replaces the title and the adapter's peer.
		peerUser = UserManager.getInstance().loadUserBase(this, targetId, new UserLoadListener() {
			@Override
			public void onUserLoaded(UserBase user) {
				if (user != null) {
					peerUser = user;
					chatAdapter.setOtherUser(peerUser);
					titleView.setText(peerUser.getNickname());
				}
			}
		});

		if (peerUser == null) {
			titleView.setText(targetId);
		} else {
			chatAdapter.setOtherUser(peerUser);
			titleView.setText(peerUser.getNickname());
		}

		// Each panel is shown and filled only when its extra is present, so the send buttons get
		// click listeners only in that case.
		goodsInfo = (GoodsInfo) intent.getSerializableExtra("goods");
		if (goodsInfo != null) {
			findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
			initGoodsView();
		} else {
			findViewById(R.id.layout_goods).setVisibility(View.GONE);
		}

		orderInfo = (OrderInfo) intent.getSerializableExtra("order");
		if (orderInfo != null) {
			findViewById(R.id.layout_order).setVisibility(View.VISIBLE);
			initOrderView();
		} else {
			findViewById(R.id.layout_order).setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat;
	}

	private void initUnreadState() {
		// The conversation is marked read only when its unread count is nonzero, which avoids a
		// call for an already read chat.
		if (ImManager.getInstance().getUnreadCount(targetId) != 0) {
			Conversation conversation = new Conversation();
			conversation.setNum(0L);
			conversation.setName(targetId);
			ImManager.getInstance().markRead(targetId);
		}
	}

	private void initKeyboardListener() {

		keyboard.setOnOperationListener(new InputListener() {
			@Override
			public void hideEmojiPanel() {
				// Keeps the newest message visible once the panel closes. With an empty list this
				// scrolls to position -1.
				messageList.scrollToPosition(messages.size() - 1);
			}

			@Override
			public void onEmojiSelected(Emoji emoji) {
				keyboard.getEditTextBox().append(EmojiHelper.createEmojiSpan(
						ChatActivity.this, emoji.getId(), emoji.getName()));
			}

			@Override
			public void onFaceSelected(Face face) {
				// The face name is first mapped to its code, and the span built from that code is
				// appended at the end of the input text.
				String faceName = FaceHelper.getInstance(ChatActivity.this).getFaceCode(
						face.getName());
				SpannableString faceString = FaceHelper.getInstance(ChatActivity.this)
						.createFaceSpan(ChatActivity.this, face.getId(), faceName);
				keyboard.getEditTextBox().append(faceString);
			}

			@Override
			public void onTextSend(String text) {
				ImManager.getInstance().sendText(targetId, text, TIMConversationType.C2C);
			}

			@Override
			public void onVoiceSend(String path, int time) {
				ImManager.getInstance().sendVoice(targetId, path, time);
			}

			@Override
			public void onPanelHeightChange(int index) {
				// Panel indexes map to actions: 0 opens the album, 1 the camera, 2 the location
				// picker and 3 the empty placeholder. Any other index does nothing.
				switch (index) {
				case 0:
					openAlbum();
					break;
				case 1:
					openCamera();
					break;
				case 2:
					openLocationPicker();
					break;
				case 3:
					onPlaceholderAction();
					break;
				}
			}

			@Override
			public void onEmojiDelete(Emoji emoji) {
				// A synthetic DEL key-down makes the edit box remove the character or span before
				// the cursor, the same way the soft keyboard would.
				KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				keyboard.getEditTextBox().dispatchKeyEvent(event);
			}

			@Override
			public boolean isEmojiVisible() {
				// Request codes 1, 2 and 3 in these three checks match the cases in
				// onRequestPermissionsResult. Returning false tells the keyboard not to proceed
				// while the request is pending.
				if(AppUtils.isPermissionDenied(ChatActivity.this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					ActivityCompat.requestPermissions(ChatActivity.this,
							new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE
							}, 1);
					return false;
				}
				return true;
			}

			@Override
			public boolean isFaceVisible() {
				if(AppUtils.isPermissionDenied(ChatActivity.this,Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(ChatActivity.this,
							new String[]{
									Manifest.permission.CAMERA
							}, 2);
					return false;
				}
				return true;
			}

			@Override
			public boolean isVoiceVisible() {
				// The request is made only when both location permissions are denied. Having
				// either one granted returns true.
				if(AppUtils.isPermissionDenied(ChatActivity.this,
						Manifest.permission.ACCESS_COARSE_LOCATION)&&
						AppUtils.isPermissionDenied(ChatActivity.this,
								Manifest.permission.ACCESS_FINE_LOCATION)){
					ActivityCompat.requestPermissions(ChatActivity.this,
							new String[]{
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION
							}, 3);
					return false;
				}
				return true;
			}
		});

		// The face grid is given an empty list, so it has no face pages to show.
		List<List<Integer>> faceData = new ArrayList<>();

		keyboard.setFaceData(faceData);

		messageList.setOnTouchListener(createTouchListener());
	}

	private void onPlaceholderAction() {
	}

	private void openLocationPicker() {
		Navigator.openMapForResult(this, 1001);
	}

	private void initRecyclerView() {
		layoutManager = new LinearLayoutManager(ChatActivity.this);
		messageList.setLayoutManager(layoutManager);

		chatAdapter = new ChatAdapter(this, messages,
				new ChatAdapter.ContentClickListener() {
					@Override
					public void onContentClick(String url) {
						Navigator.showPhoto(ChatActivity.this, url);
					}
				});
		chatAdapter.setOtherUser(peerUser);
		chatAdapter.setMessageFailListener(this);
		chatAdapter.setShowNickname(useGoogleMap);

		messageList.setAdapter(chatAdapter);
	}

	private void openAlbum() {
		GalleryFinal.openGallerySingle(1, new GalleryFinal.OnHanlderResultCallback() {

			@Override
			public void onHanlderFailure(int i, String s) {

			}

			@Override
			public void onHanlderSuccess(int i, List<PhotoInfo> list) {
				// A successful pick sends only the first photo's path as an image to targetId.
				ImManager.getInstance().sendImage(targetId, list.get(0).getPhotoPath(), chatType == 100 ? TIMConversationType.C2C : TIMConversationType.Group);
			}
		});
	}

	private void openCamera() {
		GalleryFinal.openCamera(2, new GalleryFinal.OnHanlderResultCallback() {

			@Override
			public void onHanlderFailure(int i, String s) {

			}

			@Override
			public void onHanlderSuccess(int i, List<PhotoInfo> list) {
				ImManager.getInstance().sendImage(targetId, list.get(0).getPhotoPath(), chatType == 100 ? TIMConversationType.C2C : TIMConversationType.Group);
			}
		});
	}

	private View.OnTouchListener createTouchListener() {
		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboard.hidePanels();
				KJChatKeyboard.hideSoftKeyboard(ChatActivity.this);
				// Returning false lets the RecyclerView still scroll after the panels and soft
				// keyboard are dismissed.
				return false;
			}
		};
	}

	/**
	 * Converts one element of a live message into a display Message and appends it. Type codes are
	 * 3 for text, 1 for image, 4 for sound, 5 for location, and 6 or 7 for custom.
	 */
	private void addElemMessage(TIMElem e, TIMMessage msg) {
		TIMElemType type = e.getType();
		Message message = new Message();

		switch (type) {
			case Text:
				TIMTextElem textElem = (TIMTextElem) e;
				message.setContent(textElem.getText());
				message.setType(3);
				break;
			case Image:
				TIMImageElem imageElem = (TIMImageElem) e;
				List<TIMImage> images = imageElem.getImageList();
				// Only the Large variant is used. If none is present, the content and type stay
				// unset.
				for (TIMImage item : images) {
					if (item.getType() == TIMImageType.Large) {
						message.setContent(item.getUrl());
						message.setType(1);
					}
				}
				break;
			case Sound:
				TIMSoundElem soundElem = (TIMSoundElem) e;
				// An empty local path means the sound has not been fetched, so a download to
				// AUDIO_DIR/uuid is started. Its callbacks are empty, so the message below points
				// at that file whether or not the download has finished.
				if (soundElem.getPath().equals("")) {
					soundElem.getSoundToFile(AudioRecordButton.AUDIO_DIR + "/" + soundElem.getUuid() + "" ,new TIMCallBack() {
						@Override
						public void onError(int i, String s) {

						}

						@Override
						public void onSuccess() {

						}
					});
				}

				message.setContent(soundElem.getPath().equals("") ? AudioRecordButton.AUDIO_DIR + "/" + soundElem.getUuid() + "" : soundElem.getPath());
				message.setDuration(soundElem.getDuration());
				message.setUuId(soundElem.getUuid());
				message.setType(4);

				break;
			case Location:
				TIMLocationElem locationElem = (TIMLocationElem) e;
				message.setLatitude(locationElem.getLatitude());
				message.setLongitude(locationElem.getLongitude());
				String mapUrl = buildMapUrl(locationElem);
				message.setContent(mapUrl);
				message.setType(5);
				break;
			case Custom:
				TIMCustomElem customElem = (TIMCustomElem) e;
				// The raw bytes are shown as content and also parsed as a JSON object to pick the
				// card type.
				String data = new String(customElem.getData());
				message.setContent(data);
				JSONObject customType = JSON.parseObject(data);
				if (customType.get("type") != null) {
					// Only a "type" equal to the string "2" gives 7, and any other non-null type
					// gives 6. For example, "3" and the number 2 both give 6, while a missing key
					// leaves the type unset.
					if(!customType.get("type").equals("3") && customType.get("type").equals("2")) {
						message.setType(7);
					} else {
						message.setType(6);
					}
				}

				break;
		}

		// Direction, status, time, id and peer come from the enclosing TIMMessage. Each element of
		// one message gets the same values.
		if (msg != null) {
			message.setIsSend(msg.isSelf());
			message.setStatus(msg.status());
			message.setConversationType(msg.getConversation().getType());
			message.setTime(msg.timestamp());
			message.setMsgId(msg.getMsgId());
			message.setName(msg.getConversation().getPeer());
		}

		timMessages.add(msg);
		messages.add(message);

		Log.e("chat data ","data size ==" + messages.size());
		// The new last item gets its flag from the gap to the previous item: times 1000 and 1100
		// differ by 100, which is under 180 and gives true, while 1000 and 1300 give false. The
		// first item is always false.
		if(messages.size() < 2) {
			message.setIsShowTime(false);
		} else {
			messages.get(messages.size() - 1).setIsShowTime((messages.get(messages.size() - 1).getTime()
					- messages.get(messages.size() - 2).getTime()) < (3 * 60));
		}
		messageList.scrollToPosition(messages.size() - 1);
		chatAdapter.setMessages(messages);

	}

	/**
	 * The two services take coordinates in opposite order: the first URL uses latitude,longitude
	 * and the second uses longitude,latitude, with a fixed zoom of 17 and a 150*150 size.
	 */
	private String buildMapUrl(TIMLocationElem locationElem) {
		return useGoogleMap
				? "http://maps.googleapis.com/maps/api/staticmap?center=" + locationElem.getLatitude()
						+ "," + locationElem.getLongitude() + "&markers=color:red%7C" + locationElem.getLatitude()
						+ "," + locationElem.getLongitude() + ""
				: "http://restapi.amap.com/v3/staticmap?location=" + locationElem.getLongitude()
						+ "," + locationElem.getLatitude() + "&zoom=17&scale=2&size=150*150&markers=mid,,A:"
						+ locationElem.getLongitude() + "," + locationElem.getLatitude() + "";
	}

	private void initLayoutListener() {
		keyboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//获取当前界面可视部分
				ChatActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				//获取屏幕的高度
				int screenHeight = ChatActivity.this.getWindow().getDecorView().getRootView().getHeight();
				//此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
				int heightDifference = screenHeight - r.bottom;

				// The difference is the keyboard's height, so only a positive value, meaning the
				// keyboard is open, scrolls to the newest message.
				if(heightDifference > 0) {
					messageList.scrollToPosition(messages.size() - 1);
				}
			}
		});
	}

	/**
	 * 初始化刷新
	 */
	private void initRefresh() {
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_orange_light, android.R.color.holo_orange_light,
				android.R.color.holo_orange_light, android.R.color.holo_orange_light);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down requests 20 older messages anchored at the oldest loaded one. With
				// nothing loaded there is no anchor, so the spinner is simply stopped.
				if(timMessages.size() > 0) {
					messageLoader.loadHistory(targetId,20,timMessages.get(0), (chatType == 100 ? TIMConversationType.C2C : TIMConversationType.Group));
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	private void initGoodsView() {
		findViewById(R.id.tv_send_goods).setOnClickListener(this);
		ImageView ivPic = (ImageView) findViewById(R.id.iv_pic);
		ImageLoader.load(goodsInfo.getPicture(), ivPic, this);
		((TextView) findViewById(R.id.tv_name)).setText(goodsInfo.getGoodsName());
		((TextView) findViewById(R.id.tv_price)).setText(goodsInfo.getPrice());
	}

	private void initOrderView() {
		findViewById(R.id.tv_send_order).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_order_number)).setText(AppUtils.concat("", orderInfo.getOrderNo()));
		((TextView) findViewById(R.id.tv_order_states)).setText(orderInfo.getOrderStatus());
		int[] picResIds = new int[]{R.id.iv_pic_1, R.id.iv_pic_2, R.id.iv_pic_3};
		// At most three pictures are shown, bounded by both array lengths. With five pictures,
		// three slots become visible, and with two pictures the third slot keeps its layout
		// visibility.
		for (int i = 0; i < orderInfo.getPictures().length && i < picResIds.length; i++) {
			ImageView ivPic = (ImageView) findViewById(picResIds[i]);
			ivPic.setVisibility(View.VISIBLE);
			ImageLoader.load(orderInfo.getPictures()[i], ivPic, this);
		}
		((TextView) findViewById(R.id.tv_goods_number)).setText(AppUtils.concat("", orderInfo.getOrderCount(), ""));
		((TextView) findViewById(R.id.tv_total)).setText(AppUtils.concat("", orderInfo.getOrderTotal(),
				"", orderInfo.getFee(), ")"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1001 matches openLocationPicker. Missing coordinate extras default to 0.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1001:
				double longitude = data.getDoubleExtra("longitude", 0);
				double latitude = data.getDoubleExtra("latitude", 0);
				String address = data.getStringExtra("address");
				ImManager.getInstance().sendLocation(targetId,longitude,latitude,address,TIMConversationType.C2C);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				KJChatKeyboard.hideSoftKeyboard(ChatActivity.this);
				finish();
				break;
		case R.id.tv_send_goods:
			// The goods and order cards are sent as JSON custom messages, which addElemMessage
			// later turns into type 6 or 7 entries.
			ImManager.getInstance().sendCustomMessage(targetId, JSON.toJSONString(goodsInfo));
			break;
		case R.id.tv_send_order:
			ImManager.getInstance().sendCustomMessage(targetId, JSON.toJSONString(orderInfo));
			break;
			case R.id.iv_action:
				showActionSheet();
				break;
		}
	}

	private void showActionSheet() {
		ActionSheetDialog dialog = new ActionSheetDialog(ChatActivity.this).builder();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem("删除聊天记录", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// remove() is called on each TIMMessage not yet marked HasDeleted, and the
						// display list is emptied. timMessages itself is left as it is.
						if(!AppUtils.isListEmpty(messages)) {
							for(TIMMessage timMessage : timMessages) {
								if(timMessage.status() != TIMMessageStatus.HasDeleted) {
									timMessage.remove();
									messages.clear();
									chatAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				});
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before setup so that new-message and offline events are received from
		// the start. onDestroy unregisters to match.
		EventBus.getDefault().register(this);
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onFroceOffline(OfflLineEvent event) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open input panel and consumes the key. It leaves the screen only
		// when no panel is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.isPanelShowing()) {
			keyboard.hidePanels();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Subscribe
	public void onReceiveNewMessage(NewMessageEvent event) {
		// An event with neither data nor a message only stops the refresh spinner, through handler
		// code 1 which onMessage handles.
		if (event.getData() == null && event.getMessage() == null) {
			handler.sendEmptyMessage(1);
		}
		// Only messages from the current peer are shown, and each element becomes its own list
		// entry.
		if(event.getMessage() != null && targetId.equals(event.getMessage().getConversation().getPeer())) {
			TIMMessage message = event.getMessage();
			for (int i = 0; i < message.getElementCount(); i++) {
				addElemMessage(message.getElement(i), message);
			}
		}
	}

	@Override
	public void onMessageResend(int position, String uuid) {
		final TIMConversation c2c = TIMManager.getInstance()
				.getConversation(chatType == 100 ? TIMConversationType.C2C : TIMConversationType.Group, targetId);

		// The first TIMMessage whose id equals the uuid from the adapter is picked. It is re-sent
		// on the conversation built from chatType and targetId.
		for(TIMMessage message : timMessages) {
			if(message.getMsgId().equals(uuid)){
				selectedMessage = message;
				break;
			}
		}

		c2c.sendMessage(selectedMessage, new TIMValueCallBack() {
			@Override
			public void onSuccess(Object data) {
				// On success the returned message's new status is copied onto the matching display
				// entry. Errors are ignored, so the entry keeps its failed state.
				onSentMessage((TIMMessage) data);
			}

			public void onSentMessage(TIMMessage msg) {
				updateMessageStatus(msg);
			}

			@Override
			public void onError(int code, String desc) {

			}
		});

	}

	/**
	 * Only the first entry with the same message id is updated before the adapter is refreshed.
	 */
	private void updateMessageStatus(TIMMessage msg) {
		for(Message message : messages) {
			if(message.getMsgId().equals(msg.getMsgId())) {
				message.setStatus(msg.status());
				chatAdapter.setMessages(messages);
				break;
			}
		}
	}

	@Override
	public void onMessage(android.os.Message message) {
		// Code 1 is the only code handled here. It ends a pull-to-refresh that produced no
		// messages.
		switch (message.what) {
			case 1:
				refreshLayout.setRefreshing(false);
				break;
		}
	}

	@Override
	public void onElementParsed(TIMElem elem, Message message, TIMMessage origin, int size, int position) {

		switch (elem.getType()) {
			case Location:
				TIMLocationElem locationElem = (TIMLocationElem) elem;
				// Location elements from history get their map URL rebuilt here, so the URL
				// reflects the current useGoogleMap value.
				String mapUrl = buildMapUrl(locationElem);
				message.setContent(mapUrl);
				break;
		}

		// Deleted messages and messages from other peers are skipped, but the spinner is still
		// stopped.
		if(origin.status() != TIMMessageStatus.HasDeleted
				&& targetId.equals(origin.getConversation().getPeer())) {

			// An element newer than the first entry, or any element when the list is empty, is
			// appended: with the first time at 500, a time of 700 goes to the end. A time of 500
			// or less is prepended as an older history entry.
			if(messages.size() == 0 || message.getTime() > messages.get(0).getTime()) {
				messages.add(message);
				timMessages.add(origin);

				if (messages.size() < 2) {
					message.setIsShowTime(false);
				} else {
					messages.get(messages.size() - 1).setIsShowTime((messages.get(messages.size() - 1).getTime()
							- messages.get(messages.size() - 2).getTime()) < (3 * 60));
				}

				messageList.scrollToPosition(messages.size() - 1);
			} else {
				if(message.getTime() <= messages.get(0).getTime()) {
					refreshLayout.setRefreshing(false);
					messages.add(0, message);
					timMessages.add(0, origin);
					// After a prepend, the former first entry now sits at index 1, and its
					// show-time flag is recomputed from its gap to the new first entry.
					messages.get(1).setIsShowTime((messages.get(1).getTime()
							- messages.get(0).getTime()) < (3 * 60));
					// position comes from MessageLoader and is used to keep the view near the
					// insertion point after older entries are prepended.
					messageList.scrollToPosition(position + 1);
				}
			}

			chatAdapter.notifyDataSetChanged();
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Map<String, Integer> perm = new HashMap<String, Integer>();
		// An interrupted request returns empty arrays. Stopping here keeps the lookups below from
		// running without results.
		if (grantResults.length == 0) {
			// an interrupted request brings no answers
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		switch (requestCode) {
			case 1:
				for(int i = 0; i < permissions.length; i++) {
					perm.put(permissions[i],grantResults[i]);
				}
				// 0 is PackageManager.PERMISSION_GRANTED. Any other result shows the toast asking
				// the user to enable the permission.
				if(perm.get(Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
					Log.d("UserInfo", "request permission success");
				}else {
					AppUtils.showToast(this,"该功能需开启相应权限才可使用");
				}
				break;
			case 2:
				for(int i = 0; i < permissions.length; i++) {
					perm.put(permissions[i],grantResults[i]);
				}
				if(perm.get(Manifest.permission.CAMERA) == 0) {
					Log.d("UserInfo", "request permission success");
				}else {
					AppUtils.showToast(this,"该功能需开启相应权限才可使用");
				}
				break;
			case 3:
				for(int i = 0; i < permissions.length; i++) {
					perm.put(permissions[i],grantResults[i]);
				}
				// This success check needs both location permissions, unlike the request in
				// isVoiceVisible, which fires only when both are denied.
				if(perm.get(Manifest.permission.ACCESS_COARSE_LOCATION) == 0 &&
						perm.get(Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
					Log.d("UserInfo", "request permission success");
				}else {
					AppUtils.showToast(this,"该功能需开启相应权限才可使用");
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Callback for UserManager.loadUserBase, which may deliver the peer's profile after
	 * hideKeyboard has already used the returned value.
	 */
	public interface UserLoadListener {
		void onUserLoaded(UserBase user);
	}
}
