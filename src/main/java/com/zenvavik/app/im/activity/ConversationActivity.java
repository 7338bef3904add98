/*
 * Runs a one-to-one chat screen: it loads stored history from ChatDao into
 * ConversationAdapter.msgList, pages older messages in on pull-to-refresh, and appends incoming
 * messages that arrive as "receiveMsg" broadcasts while the screen is resumed. Each send path
 * (text, image, voice, order card, product card) follows the same order: build a local message,
 * store it with chatDao.addMsg to get its msgId, hand it to RongIMClient, append it to the list,
 * recompute time headers, then upsert the conversation summary row. A failed send reaches
 * sendMsgFail through the msgId, which flags both the stored row and the list item. reSend copies
 * a failed message under a fresh id and sends the copy. The input bar switches between text,
 * voice, emoji pages and a "more" grid, and those modes hide each other.
 */
package com.zenvavik.app.im.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.OfflLineEvent;
import com.zenvavik.app.friend.ui.InformActivity;
import com.zenvavik.app.im.adapter.ConversationAdapter;
import com.zenvavik.app.im.adapter.FaceGridAdapter;
import com.zenvavik.app.im.adapter.MoreGridAdapter;
import com.zenvavik.app.im.bean.BJBaseMsg;
import com.zenvavik.app.im.bean.BJImgMsg;
import com.zenvavik.app.im.bean.BJOrderMsg;
import com.zenvavik.app.im.bean.BJProductMsg;
import com.zenvavik.app.im.bean.BJTextMsg;
import com.zenvavik.app.im.bean.BJVoiceMsg;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.im.util.Base64;
import com.zenvavik.app.im.util.Constant;
import com.zenvavik.app.im.util.DeviceUtil;
import com.zenvavik.app.im.util.EmojiParser;
import com.zenvavik.app.im.util.JsonUtil;
import com.zenvavik.app.im.util.MsgEmojiModle;
import com.zenvavik.app.im.util.MsgFaceUtils;
import com.zenvavik.app.im.util.ParseEmojiMsgUtil;
import com.zenvavik.app.im.view.AudioRecordButton;
import com.zenvavik.app.im.view.PageControlView;
import com.zenvavik.app.im.view.ScrollLayout;
import com.zenvavik.app.main.interfaces.OnModelCallback;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.network.litehttp.LiteHttpSingleton;
import com.zenvavik.app.network.volley.VolleySingleton;
import com.zenvavik.app.user.interfaces.OnGetUploadToken;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.ActionSheetDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own click listener for the order and product send buttons, and the adapter
 * calls back into it through IReSendMsg.reSend when a failed bubble is tapped.
 */
public class ConversationActivity extends BJBaseActivity implements ConversationAdapter.IReSendMsg, View.OnClickListener {

    Button btn_sendText;
    /**
     * These toggles are only shown or hidden, never enabled or disabled; showMore, hideMore,
     * showTalkbtn, showInput and the touch listeners keep one of btn_more or btn_sendText in the
     * same slot depending on whether the input is empty.
     */
    View btn_more, btn_talking, btn_keyboard, btn_face, btn_more_hide;

    AudioRecordButton btn_hold_speak;
    EditText editText;


    ListView listView;
    GridView grid_more;
    /**
     * Its public msgList is the single in-memory history that every send, receive, paging and
     * failure path mutates directly before calling notifyDataSetChanged.
     */
    ConversationAdapter adapter;
    /**
     * Null when the target is not a stored friend until getStanger succeeds; summary rows then
     * fall back to targetId for the title and carry no icon.
     */
    Friend friend;
    ChatDao chatDao;
    private User user;

    /**
     * Taken from the launching intent and may be null; it is copied onto every outgoing message
     * and decides whether a sub-conversation summary row is written as well.
     */
    private String app_id;


    @Override
    protected int setLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    protected int setTitle() {
        return R.string.chating;
    }

    /**
     * Invoked through EventBus for an OfflLineEvent, and only shows a toast; sending is not
     * blocked while offline.
     */
    @Subscribe
    public void onOffLine(OfflLineEvent event) {
        BJToast.show(ConversationActivity.this, getResources().getString(R.string.is_offline));
    }

    /**
     * Setup order matters: intent data is read before initTopContent uses productData and
     * orderData, the adapter is created before loadData fills it, and parseData runs before the
     * emoji pages are counted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 19 the first child of the content frame gets a negative top margin equal to the
        // status bar height, pulling the layout up so it starts at the very top of the window.
        if (Build.VERSION.SDK_INT >= 19) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = DeviceUtil.getStatusBarHeight(this);
            params.setMargins(0, -margin, 0, 0);
            android.view.ViewGroup linearLayout = ((android.view.ViewGroup) findViewById(android.R.id.content));
            linearLayout.getChildAt(0).setLayoutParams(params);
        }

        // 键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Kept for sendText, which prefixes the logged-in user's nickname onto the
        // sub-conversation summary.
        user = UserManager.getInstance().getUser();

        // Created here and only registered in onResume, so it must exist before the first resume.
        receiveMsg = new ReceiveMsg();

        Intent intent = getIntent();
        // targetId is expected to be present, since the receiver calls equals on it and every DAO
        // and send call keys on it.
        targetId = intent.getStringExtra("targetId");
        app_id = intent.getStringExtra("app_id");
        String name = intent.getStringExtra("name");
        // The optional "name" extra picks which card the JSON in "data" feeds: "product" fills
        // productData, "order" fills orderData, and any other value is parsed and then dropped.
        if (name != null) {
            Map<String, Object> data = JsonUtil.parseMap(intent.getStringExtra("data"));
            if (name.equals("product")) {
                productData = data;
            } else if (name.equals("order")) {
                orderData = data;
            }

        }

        //取得好友
        friend = FriendManager.getInstance().getFriendByUserId(this, targetId);
        // Title precedence is nickname, then biuId, then targetId; for example a friend with biuId
        // "b1" and no nickname shows "b1".
        if (friend != null) {
            //朋友不为空
            String title = targetId;
            if (friend.getBiuId() != null)
                title = friend.getBiuId();
            if (friend.getNickname() != null)
                title = friend.getNickname();
            tvTitle.setText(title);
        } else {
            // The stranger profile arrives asynchronously and is copied into a new Friend; the
            // callback writes to adapter, which is assigned further down in onCreate, so the
            // adapter's avatar and name data update only after that.
            FriendManager.getInstance().getStanger(ConversationActivity.this, targetId, new OnModelCallback<Friend>() {
                @Override
                public void doSuccess(final Friend user) {

                    friend = new Friend();
                    friend.setBiuId(user.getBiuId());
                    friend.setAvatar(user.getAvatar());
                    friend.setUserId(user.getUserId());
                    friend.setNickname(user.getNickname());
                    adapter.friend = friend;

                    //朋友不为空
                    String title = targetId;
                    if (friend.getBiuId() != null)
                        title = friend.getBiuId();
                    if (friend.getNickname() != null)
                        title = friend.getNickname();
                    tvTitle.setText(title);
                }

                // On failure friend stays null and the title is left as it was, so all later
                // summary rows use targetId as their title.
                @Override
                public void doFailed(final String error) {

                }
            });
        }
        // Pulling the list down loads older history through GetDataTask, which prepends it to
        // msgList.
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout_main);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list content cannot scroll any further up, so a
                // pull in mid-history scrolls instead of paging.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new GetDataTask().execute();
            }
        });


        // adapter.friend may be null here and gets refreshed by the stranger callback above.
        adapter = new ConversationAdapter(this);
        adapter.setIReSendMsg(this);
        adapter.friend = friend;
        chatDao = new ChatDao(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        btn_talking = (View) findViewById(R.id.btn_talking);
        btn_keyboard = (View) findViewById(R.id.btn_keyboard);
        btn_more = (View) findViewById(R.id.btn_more);
        btn_more_hide = (View) findViewById(R.id.btn_more_hide);
        btn_face = (View) findViewById(R.id.btn_face);
        btn_hold_speak = (AudioRecordButton) findViewById(R.id.btn_hold_speak);
        editText = (EditText) findViewById(R.id.editText);
        grid_more = (GridView) findViewById(R.id.grid_more);
        // MoreGridAdapter supplies the panel cells; the item listener below treats position 0 as
        // gallery pick and 1 as camera, and ignores any other position.
        grid_more.setAdapter(new MoreGridAdapter(this));

        face_bar = findViewById(R.id.facebar);
        ScrollLayout grid_face = (ScrollLayout) findViewById(R.id.grid_face);
        btn_sendText = (Button) findViewById(R.id.sendText);
        // An empty field shows the "more" button and hides the send button; any text swaps them,
        // so the two never show together.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {
                    btn_more.setVisibility(View.VISIBLE);
                    btn_sendText.setVisibility(View.INVISIBLE);
                } else {
                    btn_more.setVisibility(View.INVISIBLE);
                    btn_sendText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false lets the EditText still handle the touch itself, placing the cursor and
        // opening the keyboard after the panels are hidden.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.requestFocus();
                hideFaceGrid(null);
                hideMore(null);
                if (editText.getText().toString().equals("")) {
                    btn_more.setVisibility(View.VISIBLE);
                    btn_sendText.setVisibility(View.INVISIBLE);
                } else {
                    btn_more_hide.setVisibility(View.INVISIBLE);
                    btn_more.setVisibility(View.INVISIBLE);
                    btn_sendText.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // A touch on the history closes the emoji and more panels and the keyboard; returning
        // false keeps list scrolling and item clicks working.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏手机键盘
                View view = ConversationActivity.this.getWindow().peekDecorView();
                if (view != null) {
                    hideFaceGrid(null);
                    hideMore(null);
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });

        // A single camera output file is named by the current millisecond once per activity
        // instance, and path is shared by the gallery and camera branches of onActivityResult.
        file = new File(BJPhotoUtil.getPhotoPath(), System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();

        grid_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chooser is launched only when BJUtils.checkPermission returns false for both
                // storage and camera; otherwise both permissions are requested and the tap does
                // nothing else.
                if (!BJUtils.checkPermission(ConversationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !BJUtils.checkPermission(ConversationActivity.this, Manifest.permission.CAMERA)) {
                    switch (position) {
                        case 0:
                            // Request code 1 routes the picked image to the gallery case of
                            // onActivityResult.
                            Intent requestIntent = new Intent(
                                    Intent.ACTION_GET_CONTENT, null);
                            requestIntent.setType("image/*");
                            requestIntent.putExtra("return-data", true);
                            startActivityForResult(requestIntent, 1);
                            break;
                        case 1:
                            // 用来保存图片的文件
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write into file, so the result intent
                            // is not relied on for the image; request code 2 selects the camera
                            // case.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(file));
                            startActivityForResult(intent, 2);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Request code 1 is the code onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(
                            ConversationActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}, 1);
                }

            }
        });

        // Fills mMsgEmojiData, which the page count and every page adapter below read.
        parseData();

        // Each page holds 21 emoji in 7 columns; for example 50 entries give ceil(50 / 21.0) = 3
        // pages, the last with 8 cells.
        int PageCount = (int) Math.ceil(mMsgEmojiData.size() / 21.0);
        for (int i = 0; i < PageCount; i++) {
            GridView faceView = new GridView(this);
            faceView.setAdapter(new FaceGridAdapter(this, mMsgEmojiData, i));
            faceView.setColumnWidth(10);
            faceView.setNumColumns(7);
            faceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The data index is rebuilt from the page index kept by the screen-change
                    // listener; tapping cell 4 on page 2 reads entry 2 * 21 + 4 = 46.
                    MsgEmojiModle msgEmoji = mMsgEmojiData.get(currentIndex * 21 + position);
                    // Entries without a character name insert nothing.
                    if (msgEmoji.getCharacter() != null) {
                        //获取emoji的unicode编码
                        String unicodeEmoji = EmojiParser.getInstance(ConversationActivity.this).convertEmoji(msgEmoji.getCharacter());
                        //将unicode编码生成emoji的span
                        SpannableString spanEmojiStr = EmojiParser.getInstance(ConversationActivity.this).addFace(ConversationActivity.this, msgEmoji.getId(), unicodeEmoji);
                        if (mOnFaceOprateListener != null)
                            mOnFaceOprateListener.onFaceSelected(spanEmojiStr);

                    }
                }
            });
            grid_face.addView(faceView);
        }

        // The dot indicator follows the ScrollLayout pages it is bound to.
        pageControl = (PageControlView) findViewById(R.id.pageControl);
        pageControl.bindScrollViewGroup(grid_face);

        grid_face.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
            @Override
            public void onScreenChange(int currentIndex) {
                ConversationActivity.this.currentIndex = currentIndex;
            }
        });

        btn_hold_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the record button shows the "audio permission needed" toast whenever
                // BJUtils.checkPermission returns true for RECORD_AUDIO.
                if (BJUtils.checkPermission(ConversationActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    BJToast.show(ConversationActivity.this, getResources().getString(R.string.need_audio_permission));
                }
            }
        });

        btn_hold_speak.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                // The recorder reports a file name relative to Constant.speakDir, and the duration
                // is truncated to whole seconds, so 2.7 s is sent as 2.
                sendVoice(Constant.speakDir + "/" + filePath, (int) seconds);
            }
        });
        // Must follow the intent parsing above, since it shows each card only when its map is
        // non-null.
        initTopContent();

        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputManager();
                finish();
            }
        });

        ImageView ivAction = (ImageView) mToolbar.findViewById(R.id.iv_action1);
        ivAction.setImageResource(R.mipmap.icon_more);
        ivAction.setVisibility(View.VISIBLE);
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet offers two items: clearing the stored history with this target, and
                // opening InformActivity to report the target.
                new ActionSheetDialog(ConversationActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                                "删除聊天记录",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        // Rows are deleted first, then the in-memory list is
                                        // emptied so the screen matches the store without
                                        // reloading.
                                        chatDao.delHisMsg(targetId);
                                        adapter.msgList.clear();
                                        adapter.notifyDataSetChanged();

                                    }
                                })
                        .addSheetItem("举报TA",
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(ConversationActivity.this, InformActivity.class);
                                        intent.putExtra("targetId", targetId);
                                        startActivity(intent);

                                    }
                                })
                        .show();
            }
        });

        fromKey = getIntent().getIntExtra("from", 0);
        // firstId still holds its starting value here, which is the bound msgList receives for the
        // first page.
        loadData();

        Button btnSendProduct = (Button) findViewById(R.id.btn_send_product);
        Button btnSendOrder = (Button) findViewById(R.id.btn_send_order);

        btnSendProduct.setOnClickListener(this);
        btnSendOrder.setOnClickListener(this);

    }


    /**
     * The order and product cards above the history; initTopContent shows them only when the
     * matching data map was supplied.
     */
    View top_content_order;
    View top_content_product;

    /**
     * Both send buttons live inside the cards, so each sends the data of the card that is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_product:
                sendProduct();
                break;
            case R.id.btn_send_order:
                sendOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Showing the more grid closes the emoji panel and the keyboard; the send button is hidden
     * while the grid is open.
     */
    public void showMore(View view) {
        grid_more.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.INVISIBLE);
        btn_more_hide.setVisibility(View.VISIBLE);
        hideFaceGrid(null);
        hideInputManager();
        btn_sendText.setVisibility(View.INVISIBLE);
    }

    /**
     * btn_more comes back only when the input is empty, because with text in the field the send
     * button owns that slot.
     */
    public void hideMore(View view) {
        grid_more.setVisibility(View.GONE);
        btn_more_hide.setVisibility(View.INVISIBLE);
        if (editText.getText().toString().equals("")) {
            btn_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the text field for the hold-to-talk button and closes every panel, leaving the send
     * button hidden.
     */
    public void showTalkbtn(View view) {
        hideInputManager();
        btn_talking.setVisibility(View.INVISIBLE);
        btn_keyboard.setVisibility(View.VISIBLE);

        editText.setVisibility(View.GONE);
        btn_hold_speak.setVisibility(View.VISIBLE);

        hideFaceGrid(null);
        hideMore(null);
        btn_sendText.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showTalkbtn; showFaceGrid also calls it so that emoji always go into a visible text
     * field.
     */
    public void showInput(View view) {
        hideInputManager();
        btn_keyboard.setVisibility(View.INVISIBLE);
        btn_talking.setVisibility(View.VISIBLE);

        btn_hold_speak.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);

        hideFaceGrid(null);
        hideMore(null);
        btn_sendText.setVisibility(View.INVISIBLE);
    }


    /**
     * Registered for the "receiveMsg" action only while the activity is resumed; the intent
     * carries a serialized BJBaseMsg and the sender id.
     */
    public class ReceiveMsg extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是不是这个聊天的消息
            if (targetId.equals(intent.getStringExtra("targetId"))) {
                //清除tip未读数量
                chatDao.cleanMsgItemTipNum(targetId);
                // Messages for other targets are ignored above; a matching one also clears the
                // unread count, since it is being read on screen now.
                BJBaseMsg msg = (BJBaseMsg) intent.getSerializableExtra("msg");
                adapter.msgList.add(msg);
                checkIsShowtime();
                adapter.notifyDataSetChanged();
                // The list jumps to the newest item only once it holds more than two messages.
                if (adapter.msgList.size() > 2)
                    listView.setSelection(adapter.msgList.size() - 1);
            }
        }

    }

    /**
     * Unregistering here pairs with the registration in onResume, so messages that arrive while
     * paused are not appended to this list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiveMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播接收
        IntentFilter intentFilter = new IntentFilter("receiveMsg");
        // only this app's own broadcasts carry messages in
        if (Build.VERSION.SDK_INT >= 33) {
            // Before API 33 the two-argument register is used without the export flag.
            registerReceiver(receiveMsg, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiveMsg, intentFilter);
        }
    }

    /**
     * 检查是否显示时间
     */
    public void checkIsShowtime() {
        // Walks the list in order and shows a time header on a message only when it is more than
        // 10 s after the last message that had one; with stamps 0, 5000, 12000 and 20000 ms only
        // 5000 and 20000 get headers, because 12000 is 7000 after 5000.
        boolean isShowTime = false;
        long beforetime = 0;
        for (BJBaseMsg i : adapter.msgList) {
            isShowTime = false;
            Long timestamp = i.timestamp;
            if (timestamp - beforetime > 10000L) {
                isShowTime = true;
                beforetime = timestamp;
            }
            i.isShowTime = isShowTime;
        }

    }

    /**
     * Replaces msgList with a page of up to 20 messages keyed on firstId, so any earlier in-memory
     * content is dropped.
     */
    public void loadData() {
        adapter.msgList = chatDao.msgList(targetId, 20, firstId);
        adapter.notifyDataSetChanged();
        if (adapter.msgList.size() > 2)
            listView.setSelection(adapter.msgList.size() - 1);

    }

    /**
     * peekDecorView returns null before the window has a decor view, in which case nothing is
     * done.
     */
    public void hideInputManager() {
        // 隐藏手机键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 解析表情数据
     */
    private void parseData() {
        // Slots whose resource id is 0 are skipped, so list positions and faceImgNames indices can
        // differ; any exception stops the loop and keeps the entries added so far.
        MsgEmojiModle emojEentry;
        try {
            int len = MsgFaceUtils.faceImgs.length;
            for (int i = 0; i < len; i++) {

                int resID = MsgFaceUtils.faceImgs[i];
                if (resID != 0) {
                    emojEentry = new MsgEmojiModle();
                    emojEentry.setId(resID);
                    emojEentry.setCharacter(MsgFaceUtils.faceImgNames[i]);
                    mMsgEmojiData.add(emojEentry);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Acts as a toggle: a second tap closes the panel, while opening it first closes the more grid
     * and returns to text input.
     */
    public void showFaceGrid(View view) {
        if (face_bar.getVisibility() == View.VISIBLE) {
            hideFaceGrid(null);
        } else {
            hideMore(null);
            showInput(null);
            face_bar.setVisibility(View.VISIBLE);
            btn_sendText.setVisibility(View.INVISIBLE);

        }


    }

    public void hideFaceGrid(View view) {
        face_bar.setVisibility(View.GONE);

    }


    /**
     * Does nothing for empty input; otherwise it stores, sends, shows and summarises the message
     * in that order, so the stored msgId exists before the send callback can report a failure.
     */
    public void sendText(View view) {
        if (!editText.getText().toString().equals("")) {
            final BJTextMsg msg = new BJTextMsg();
            msg.appId = app_id;
            msg.msgDir = false;
            msg.targetId = targetId;
            msg.timestamp = new Date().getTime();
            msg.setText(ParseEmojiMsgUtil.convertToMsg(editText.getText(), this));
            // The row id from the store becomes msgId, the key later used by sendMsgFail and
            // reSend to find this message.
            msg.msgId = (int) chatDao.addMsg(msg);


            //通过融云发送消息
            TextMessage rctextmsg = new TextMessage(ParseEmojiMsgUtil.convertToMsg(editText.getText(), this));
            rctextmsg.setExtra(app_id);
            // Success only logs; the message stays in the sent state it was stored with, while an
            // error flips it to failed through sendMsgFail.
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, rctextmsg, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.d("ConversationActivity", "发送成功");
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.d("ConversationActivity", "发送失败");
                    sendMsgFail(msg.msgId);
                }
            }, null);
            // Clearing the field triggers the text watcher, which swaps the send button back to
            // the more button.
            editText.setText("");

            adapter.msgList.add(msg);
            checkIsShowtime();
            adapter.notifyDataSetChanged();
            if (adapter.msgList.size() > 2)
                listView.setSelection(adapter.msgList.size() - 1);

            // One summary row per conversation is upserted with an unread count of 0 and the send
            // time as its date string.
            MsgListItem msglistItem = new MsgListItem();
            msglistItem.friend_id = targetId;
            if (friend != null) {
                msglistItem.title = friend.getNickname();
                msglistItem.icon = friend.getAvatar();

            } else {
                msglistItem.title = targetId;
            }
            msglistItem.num = 0;
            msglistItem.dateStr = msg.timestamp + "";
            // Without an app id only the main conversation list is touched; with one, the same row
            // is also written to the sub list with the sender's nickname prefixed, such as
            // "Amy:hello".
            if (app_id == null) {
                msglistItem.app_id = null;
                msglistItem.message = msg.getContent();
                chatDao.addOrUptMsglist(msglistItem);
            } else {
                msglistItem.app_id = app_id;
                msglistItem.message = msg.getContent();
                chatDao.addOrUptMsglist(msglistItem);
                msglistItem.message = user.getNickname() + ":" + msg.getContent();
                chatDao.addOrUptSubMsglist(msglistItem);
            }

            // Tells other screens, through an intent action with no extras, that the conversation
            // summary changed.
            Intent intent = new Intent();
            intent.setAction("msgItemChange");
            sendBroadcast(intent);

        }
    }

    /**
     * 获取上传token
     *
     * @param getUploadToken
     */
    public void getUploadToken(final OnGetUploadToken getUploadToken) {
        // Issues a Volley GET with the user's access token in the query and passes the raw
        // response body on as the token, unparsed; any Volley error reaches failed as its toString
        // text.
        StringRequest stringRequest = new StringRequest("https://pic.chatapp.example/api/upfiles/token?uid=" + UserManager.getInstance().getUser().getAccessToken(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                getUploadToken.success(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                getUploadToken.failed(volleyError.toString());
            }
        });
        VolleySingleton.getInstance(this).getmRequestQueue().add(stringRequest);

    }


    /**
     * Posts the image file as a multipart "pic" part; on success the image URL is extracted from
     * the body and sent as a chat message, and on failure only a toast is shown.
     */
    public void uploadImage(String pathImg, String token) {
        HttpListener listener = new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String t, com.litesuits.http.response.Response<String> response) {
                String imgUrl = BJUtils.parseDataForURL(t);
                sendImg(imgUrl);
            }

            @Override
            public void onFailure(HttpException e, com.litesuits.http.response.Response<String> response) {
                // 当请求失败或被取消时，被调用。
                response.printInfo();// 打印请求信息和返回结果
                BJToast.show(ConversationActivity.this, "上传图片失败");
            }
        };
        // Both the access token and the upload token travel in the query string.
        String url = "https://pic.chatapp.example/api/upfiles?uid=" + UserManager.getInstance().getUser().getAccessToken() + "&token=" + token + "&avatar=1";

        File file = new File(pathImg);
        MultipartBody body = new MultipartBody();
        body.addPart(new FilePart("pic", file, "image/png"));
        com.litesuits.http.request.StringRequest upload = new com.litesuits.http.request.StringRequest(url);
        upload.setMethod(HttpMethods.Post).setHttpListener(listener).setHttpBody(body);
        LiteHttpSingleton.getInstance(this).getLiteHttp().executeAsync(upload);
    }

    /**
     * Sends an already uploaded image by its remote URL; the flow matches sendText apart from the
     * summary text "[图片]".
     */
    public void sendImg(String imageUrl) {
        final BJImgMsg msg = new BJImgMsg();
        msg.appId = app_id;
        msg.msgDir = false;
        msg.targetId = targetId;
        msg.timestamp = new Date().getTime();
        msg.setImageUrl(imageUrl);
        msg.msgId = (int) chatDao.addMsg(msg);

        final ImageMessage rcimgmsg = new ImageMessage();
        // Only the remote URI is set on the ImageMessage, so the receiver loads the picture from
        // the upload URL.
        rcimgmsg.setRemoteUri(Uri.parse(msg.getImageUrl()));
        rcimgmsg.setExtra(app_id);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, rcimgmsg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.d("ConversationActivity", "发送成功");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.d("ConversationActivity", "发送失败");
                sendMsgFail(msg.msgId);
            }
        }, null);



        adapter.msgList.add(msg);
        checkIsShowtime();
        adapter.notifyDataSetChanged();
        if (adapter.msgList.size() > 2)
            listView.setSelection(adapter.msgList.size() - 1);
        MsgListItem msglistItem = new MsgListItem();
        msglistItem.friend_id = targetId;
        if (friend != null) {
            msglistItem.title = friend.getNickname();
            msglistItem.icon = friend.getAvatar();

        } else {
            msglistItem.title = targetId;
        }
        msglistItem.num = 0;
        msglistItem.dateStr = msg.timestamp + "";
        if (app_id == null) {
            msglistItem.app_id = null;
            msglistItem.message = "[图片]";
            chatDao.addOrUptMsglist(msglistItem);
        } else {
            msglistItem.app_id = app_id;
            msglistItem.message = "[图片]";
            chatDao.addOrUptMsglist(msglistItem);
            // Here the sub-list prefix uses the target's nickname, or targetId when no friend is
            // known, rather than the logged-in user's nickname as in sendText.
            if (friend != null)
                msglistItem.message = friend.getNickname() + ":[图片]";
            else
                msglistItem.message = targetId + ":[图片]";

            chatDao.addOrUptSubMsglist(msglistItem);
        }
    }

    /**
     * Reads the recorded file as Base64; if the read fails the exception is only printed, audio
     * data stays unset, and the message is still stored and sent.
     */
    public void sendVoice(String filePath, int dua) {
        final BJVoiceMsg msg = new BJVoiceMsg();
        msg.appId = app_id;
        msg.msgDir = false;
        msg.targetId = targetId;
        msg.timestamp = new Date().getTime();
        msg.setDuration(dua);
        msg.setFilePath(filePath);
        try {
            msg.setAudioData(Base64.encodeFromFile(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String base64 = msg.getAudioData();
        msg.msgId = (int) chatDao.addMsg(msg);

        //通过融云发送消息
        VoiceMessage rcVoiceMsg = VoiceMessage.obtain(Uri.parse(msg.getFilePath()), dua);
        // The Base64 audio is attached both through setBase64 and inside the JSON extra next to
        // appId.
        rcVoiceMsg.setBase64(base64);
        Map<String, Object> map = new HashMap<>();
        map.put("appId", app_id);
        map.put("audioData", msg.getAudioData());
        rcVoiceMsg.setExtra(JsonUtil.objectToJson(map));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, rcVoiceMsg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.d("ConversationActivity", "发送成功");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.d("ConversationActivity", "发送失败");
                sendMsgFail(msg.msgId);
            }
        }, null);

        adapter.msgList.add(msg);
        checkIsShowtime();
        adapter.notifyDataSetChanged();
        if (adapter.msgList.size() > 2)
            listView.setSelection(adapter.msgList.size() - 1);
        MsgListItem msglistItem = new MsgListItem();
        msglistItem.friend_id = targetId;
        if (friend != null) {
            msglistItem.title = friend.getNickname();
            msglistItem.icon = friend.getAvatar();

        } else {
            msglistItem.title = targetId;
        }
        msglistItem.num = 0;
        msglistItem.dateStr = msg.timestamp + "";
        if (app_id == null) {
            msglistItem.app_id = null;
            msglistItem.message = "[语音]";
            chatDao.addOrUptMsglist(msglistItem);
        } else {
            msglistItem.app_id = app_id;
            msglistItem.message = "[语音]";
            chatDao.addOrUptMsglist(msglistItem);
            if (friend != null)
                msglistItem.message = friend.getNickname() + ":[语音]";
            else
                msglistItem.message = targetId + ":[语音]";

            chatDao.addOrUptSubMsglist(msglistItem);
        }
    }


    // 调用照相机返回图片文件
    private File file;
    /**
     * Starts as the camera file's absolute path; the gallery flow uploads from it and the camera
     * flow replaces it with the path BJPhotoUtil returns.
     */
    private String path;

    /**
     * Only RESULT_OK results are handled; cancelled picks and captures are dropped without
     * feedback.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            System.out.println("requestCode" + requestCode);
            switch (requestCode) {
                // 本地相册
                case 1:
                    // The pick result and path go to BJPhotoUtil, and then whatever sits at path
                    // is uploaded once a token is obtained.
                    BJPhotoUtil.onPhotoFromPick(Uri.parse("file://" + path), ConversationActivity.this, data, path, false);
                    try {
                        getUploadToken(new OnGetUploadToken() {
                            @Override
                            public void success(String token) {
                                uploadImage(path, token);
                            }

                            @Override
                            public void failed(String data) {
                                BJToast.show(ConversationActivity.this, "上传图片失败");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 拍照
                case 2:
                    try {
                        // If BJPhotoUtil throws, path keeps its previous value and that file is
                        // uploaded.
                        path = BJPhotoUtil.getPhotoFromCameraPath(Uri.parse("file://" + path), ConversationActivity.this, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The anonymous callback needs an effectively final local, and the copy also
                    // fixes the value against later writes to path.
                    final String finalPath = path;
                    getUploadToken(new OnGetUploadToken() {
                        @Override
                        public void success(String token) {
                            uploadImage(finalPath, token);
                        }

                        @Override
                        public void failed(final String data) {
                            BJToast.show(ConversationActivity.this, "上传图片失败");
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Marks the stored row failed, then flags only the first list item with that msgId and
     * refreshes; if the item is no longer in the list, only the store changes.
     */
    public void sendMsgFail(int msg_id) {
        chatDao.sendMsgFail(msg_id);
        for (int i = 0; i < adapter.msgList.size(); i++) {
            if (msg_id == adapter.msgList.get(i).msgId) {
                adapter.msgList.get(i).isSent = false;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    ReceiveMsg receiveMsg;
    /**
     * Upper bound for history paging; GetDataTask resets it to the oldest loaded msgId before each
     * older page.
     */
    private int firstId = 9999999;
    /**
     * Index of the emoji page on screen, written by the ScrollLayout listener and read when an
     * emoji is tapped.
     */
    int currentIndex = 0;
    View face_bar;
    /**
     * Ordered emoji entries built by parseData; page i shows entries 21 * i up to 21 * i + 20.
     */
    public List<MsgEmojiModle> mMsgEmojiData = new ArrayList<>();
    private String targetId;

    /**
     * 表情、文字操作的监听器
     */
    public interface OnFaceOprateListener {
        /**
         * 选中表情
         *
         * @param spanEmojiStr
         */
        void onFaceSelected(SpannableString spanEmojiStr);

        /**
         * 点击删除图标
         */
        void onFaceDeleted();
    }

    /**
     * onFaceSelected appends the emoji span at the end of the text rather than at the cursor.
     */
    OnFaceOprateListener mOnFaceOprateListener = new OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                editText.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            // When everything after the cursor starts one before it and equals "]", the text from
            // the last "[" to the cursor goes; for "hi[smile]" with the cursor at 9, characters 2
            // to 9 are removed, leaving "hi". Otherwise one character before the cursor is
            // deleted.
            int selectionStart = editText.getSelectionStart();
            String body = editText.getText().toString();

            if (selectionStart > 0) {
                String tempStr = body.substring(selectionStart - 1);
                if ("]".equals(tempStr)) {
                    int start = body.lastIndexOf("[");
                    int end = selectionStart;
                    editText.getText().delete(start, end);
                } else {
                    editText.getText().delete(selectionStart - 1,
                            selectionStart);
                }
            }
        }
    };
    public PageControlView pageControl;

    /**
     * Each branch copies the failed message into a new one with a fresh timestamp and store id,
     * sends that copy, marks the old row and list item as sent so its failure mark disappears, and
     * appends the copy at the end. Message types not listed here are ignored.
     */
    @Override
    public void reSend(final BJBaseMsg msg) {

        if (msg instanceof BJTextMsg) {
            final BJTextMsg textMsg = new BJTextMsg();

            //这里可用再次封装
            BJTextMsg oldTextMsg = (BJTextMsg) msg;
            textMsg.appId = oldTextMsg.appId;
            textMsg.isSent = true;
            textMsg.msgDir = oldTextMsg.msgDir;
            textMsg.msgType = oldTextMsg.msgType;
            textMsg.timestamp = new Date().getTime();
            textMsg.targetId = oldTextMsg.targetId;
            textMsg.isShowTime = oldTextMsg.isShowTime;
            textMsg.setText(oldTextMsg.getText());
            // The copy gets its own row id, so a failure of the resend flags the copy and leaves
            // the old message marked sent.
            textMsg.msgId = (int) chatDao.addMsg(textMsg);

            final TextMessage rctextmsg = new TextMessage(textMsg.getText());
            rctextmsg.setExtra(textMsg.appId);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, msg.targetId, rctextmsg, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.d("ConversationActivity", "发送成功");
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.d("ConversationActivity", "发送失败");
                    sendMsgFail(textMsg.msgId);
                }
            }, null);


            // The old row is marked sent right after the send call and before any callback, so the
            // old bubble stops showing a failure whatever happens to the copy.
            chatDao.uptMsgtoSucess(oldTextMsg.msgId);
            for (int i = 0; i < adapter.msgList.size(); i++) {
                if (msg.msgId == adapter.msgList.get(i).msgId) {
                    adapter.msgList.get(i).isSent = true;
                    break;
                }
            }
            adapter.msgList.add(textMsg);
            checkIsShowtime();
            adapter.notifyDataSetChanged();
            if (adapter.msgList.size() > 2)
                listView.setSelection(adapter.msgList.size() - 1);
        } else if (msg instanceof BJImgMsg) {
            final BJImgMsg imgMsg = new BJImgMsg();

            BJImgMsg oldImgMsg = (BJImgMsg) msg;
            imgMsg.timestamp = new Date().getTime();
            imgMsg.isSent = true;
            imgMsg.isShowTime = oldImgMsg.isShowTime;
            imgMsg.msgDir = oldImgMsg.msgDir;
            imgMsg.appId = oldImgMsg.appId;
            imgMsg.targetId = oldImgMsg.targetId;
            imgMsg.setContent(oldImgMsg.getContent());
            imgMsg.setImageUrl(oldImgMsg.getImageUrl());
            // The image is not uploaded again; the copy reuses the remote URL from the first
            // attempt.
            imgMsg.msgId = (int) chatDao.addMsg(imgMsg);


            final ImageMessage rcimgmsg = new ImageMessage();
            rcimgmsg.setRemoteUri(Uri.parse(imgMsg.getImageUrl()));
            rcimgmsg.setExtra(imgMsg.appId);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, msg.targetId, rcimgmsg, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.d("ConversationActivity", "发送成功");
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.d("ConversationActivity", "发送失败");
                    sendMsgFail(imgMsg.msgId);
                }
            }, null);

            chatDao.uptMsgtoSucess(oldImgMsg.msgId);
            for (int i = 0; i < adapter.msgList.size(); i++) {
                if (oldImgMsg.msgId == adapter.msgList.get(i).msgId) {
                    adapter.msgList.get(i).isSent = true;
                    break;
                }
            }
            adapter.msgList.add(imgMsg);
            checkIsShowtime();
            adapter.notifyDataSetChanged();

            if (adapter.msgList.size() > 2)
                listView.setSelection(adapter.msgList.size() - 1);
        } else if (msg instanceof BJVoiceMsg) {
            BJVoiceMsg oldVoiceMsg = (BJVoiceMsg) msg;
            final BJVoiceMsg voiceMsg = new BJVoiceMsg();
            voiceMsg.timestamp = new Date().getTime();
            voiceMsg.isSent = true;
            voiceMsg.isShowTime = oldVoiceMsg.isShowTime;
            voiceMsg.msgDir = oldVoiceMsg.msgDir;
            voiceMsg.appId = oldVoiceMsg.appId;
            voiceMsg.targetId = oldVoiceMsg.targetId;
            voiceMsg.setAudioData(oldVoiceMsg.getAudioData());
            voiceMsg.setContent(oldVoiceMsg.getContent());
            voiceMsg.setDuration(oldVoiceMsg.getDuration());
            voiceMsg.setFilePath(oldVoiceMsg.getFilePath());
            voiceMsg.msgId = (int) chatDao.addMsg(voiceMsg);


            //通过融云发送消息
            VoiceMessage rcVoiceMsg = VoiceMessage.obtain(Uri.parse("http://img.mp.itc.cn/upload/20160425/86b6c2e632ad4e58bcf34a1fd9498ed0.jpg"), voiceMsg.getDuration());
            // Unlike sendVoice, no setBase64 call is made here, so the audio travels only inside
            // the JSON extra.
            Map<String, Object> map = new HashMap<>();
            map.put("appId", voiceMsg.appId);
            map.put("audioData", voiceMsg.getAudioData());
            rcVoiceMsg.setExtra(JsonUtil.objectToJson(map));
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, voiceMsg.targetId, rcVoiceMsg, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.d("ConversationActivity", "发送成功");
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.d("ConversationActivity", "发送失败");
                    sendMsgFail(voiceMsg.msgId);
                }
            }, null);

            chatDao.uptMsgtoSucess(oldVoiceMsg.msgId);
            for (int i = 0; i < adapter.msgList.size(); i++) {
                if (oldVoiceMsg.msgId == adapter.msgList.get(i).msgId) {
                    adapter.msgList.get(i).isSent = true;
                    break;
                }
            }
            adapter.msgList.add(voiceMsg);

            checkIsShowtime();
            adapter.notifyDataSetChanged();
            if (adapter.msgList.size() > 2)
                listView.setSelection(adapter.msgList.size() - 1);
        }

    }

    /**
     * Filled from the launching intent in onCreate; null means the matching card stays hidden and
     * its send path has nothing to serialize.
     */
    public Map<String, Object> productData = null;
    public Map<String, Object> orderData = null;


    /**
     * Replaces both card maps with fixed sample values; "orderCount" is put twice, so the later
     * value 9 wins.
     */
    void test() {

        //演示数据
        productData = new HashMap<>();
        productData.put("sellerId", "aaaaaaa");
        productData.put("productId", "32115");
        productData.put("img", "http://img12.360buyimg.com/n2/jfs/t1771/121/423008230/221757/b311cc3d/55d2532cNcea49085.jpg");
        productData.put("intro", "Apple苹果 iphone 5c");
        productData.put("price", 300);
        productData.put("sellOut", 0);


        orderData = new HashMap<>();
        orderData.put("orderNo", "B116042901090907898");
        List<String> imgsList = new ArrayList<>();
        imgsList.add("http://img11.360buyimg.com/n2/jfs/t1270/19/1078996629/274522/ce3f630/556f2682N1aa69cae.jpg");
        imgsList.add("http://img12.360buyimg.com/n2/jfs/t1390/28/974022408/291352/dcb37f08/55b525d1N3b2be266.jpg");
        imgsList.add("http://img10.360buyimg.com/n2/jfs/t1612/322/982533483/259257/46123ea0/55b37aa4N2eb034a4.jpg");
        orderData.put("imgs", imgsList);
        orderData.put("orderCount", 3);
        orderData.put("total", 852);
        orderData.put("state", "未付款");
        orderData.put("fee", 0);
        orderData.put("orderCount", 9);

    }

    private PtrClassicFrameLayout mPtrFrameLayout;


    /**
     * Waits 500 ms off the UI thread, then in onPostExecute on the UI thread prepends up to 20
     * older messages and ends the refresh animation.
     */
    private class GetDataTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // An empty list pages from 99999; otherwise the oldest loaded message's msgId bounds
            // the query, so each pull reaches further back.
            if (adapter.msgList.size() == 0) {
                firstId = 99999;
            } else {
                BJBaseMsg msg = adapter.msgList.get(0);
                firstId = msg.msgId;
            }
            ArrayList<BJBaseMsg> msglist = chatDao.msgList(targetId, 20, firstId);
            // Older messages go in at index 0; time headers are not recomputed for them here.
            adapter.msgList.addAll(0, msglist);

            adapter.notifyDataSetChanged();
            mPtrFrameLayout.refreshComplete();
            // Moves the list view's own scroll offset back to the top after the prepend.
            listView.scrollTo(0, 0);
        }
    }


    /**
     * Reads both cards and fills them from the maps; it must run after onCreate has parsed the
     * intent data.
     */
    private void initTopContent() {
        top_content_order = findViewById(R.id.top_content_order);
        top_content_product = findViewById(R.id.top_content_product);

        if (orderData == null) {
            top_content_order.setVisibility(View.GONE);
        } else {
            top_content_order.setVisibility(View.VISIBLE);
            ImageView imageView1 = (ImageView) top_content_order.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) top_content_order.findViewById(R.id.imageView2);
            ImageView imageView3 = (ImageView) top_content_order.findViewById(R.id.imageView3);
            TextView tv_order_id = (TextView) top_content_order.findViewById(R.id.tv_order_id);
            TextView tv_order_status = (TextView) top_content_order.findViewById(R.id.tv_order_status);
            TextView tv_total_price = (TextView) top_content_order.findViewById(R.id.tv_total_price);
            TextView tv_product_count = (TextView) top_content_order.findViewById(R.id.tv_product_count);


            tv_order_id.setText(com.zenvavik.lib.utils.BJUtils.formatParams(getResources().getString(R.string.order_number) + orderData.get("orderNo")));
            tv_order_status.setText(com.zenvavik.lib.utils.BJUtils.formatParams(getResources().getString(R.string.order_status) + orderData.get("state")));
            tv_total_price.setText(com.zenvavik.lib.utils.BJUtils.formatParams(getResources().getString(R.string.order_status) + orderData.get("total") + "(" + getResources().getString(R.string.include_fee) + orderData.get("fee") + ")"));
            tv_product_count.setText(com.zenvavik.lib.utils.BJUtils.formatParams(getResources().getString(R.string.total) + orderData.get("orderCount") + getResources().getString(R.string.py_jian_shangping)));
            // The "imgs" value is cast to a list of strings, so it has to be a JSON array of URLs.
            List<String> imgsList = (List<String>) orderData.get("imgs");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // At most three thumbnails are filled in order; for example two URLs fill imageView1
            // and imageView2, and an empty list or one with more than three URLs loads none.
            switch (imgsList.size()) {
                case 3:
                    ImageLoader.getInstance().displayImage(imgsList.get(0), imageView1, options);
                    ImageLoader.getInstance().displayImage(imgsList.get(1), imageView2, options);
                    ImageLoader.getInstance().displayImage(imgsList.get(2), imageView3, options);
                    break;
                case 2:
                    ImageLoader.getInstance().displayImage(imgsList.get(0), imageView1, options);
                    ImageLoader.getInstance().displayImage(imgsList.get(1), imageView2, options);
                    break;
                case 1:
                    ImageLoader.getInstance().displayImage(imgsList.get(0), imageView1, options);
                    break;
                default:
                    break;
            }
        }


        // Each product field is shown through String.valueOf, so a missing key shows the text
        // "null".
        if (productData == null) {
            top_content_product.setVisibility(View.GONE);
        } else {
            top_content_product.setVisibility(View.VISIBLE);
            ImageView imageView_product = (ImageView) top_content_product.findViewById(R.id.imageView1);
            TextView tv_desc = (TextView) top_content_product.findViewById(R.id.tv_desc);
            TextView tv_money = (TextView) top_content_product.findViewById(R.id.tv_money);
            TextView tv_sold = (TextView) top_content_product.findViewById(R.id.tv_sold);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(String.valueOf(productData.get("img")), imageView_product, options);
            tv_desc.setText(String.valueOf(productData.get("intro")));
            tv_money.setText(String.valueOf(productData.get("price")));
            tv_sold.setText("已售"+productData.get("sellOut")+"件");
        }
    }

    private int fromKey;

    /**
     * 发送订单
     */
    public void sendOrder() {
        final BJOrderMsg msg = new BJOrderMsg();
        msg.appId = app_id;
        msg.msgDir = false;
        msg.targetId = targetId;
        msg.setContent(JsonUtil.objectToJson(orderData));
        msg.timestamp = new Date().getTime();
        msg.msgId = (int) chatDao.addMsg(msg);

        HashMap<String, Object> data = new HashMap<>();
        data.put("data", JsonUtil.objectToJson(orderData));
        data.put("name", "generic");
        data.put("name2", "order");
        Map<String, Object> root = new HashMap<>();
        root.put("appId", app_id);
        try {
            // If encoding fails the root map is sent without a "data" entry, and the local message
            // is still stored and shown.
            root.put("data", Base64.encodeObject(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // CommandNotificationMessage carries the JSON root under the command name "generic".
        CommandNotificationMessage cmdNotMsg = CommandNotificationMessage.obtain("generic", JsonUtil.objectToJson(root));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, cmdNotMsg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.d("ConversationActivity", "发送成功");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.d("ConversationActivity", "发送失败");
                sendMsgFail(msg.msgId);
            }
        }, null);


        adapter.msgList.add(msg);
        checkIsShowtime();
        adapter.notifyDataSetChanged();
        if (adapter.msgList.size() > 2)
            listView.setSelection(adapter.msgList.size() - 1);

        MsgListItem msglistItem = new MsgListItem();
        msglistItem.friend_id = targetId;
        if (friend != null) {
            msglistItem.title = friend.getNickname();
            msglistItem.icon = friend.getAvatar();

        } else {
            msglistItem.title = targetId;
        }
        msglistItem.num = 0;
        msglistItem.dateStr = msg.timestamp + "";
        if (app_id == null) {
            msglistItem.app_id = null;
            msglistItem.message = "[订单信息]";
            chatDao.addOrUptMsglist(msglistItem);
        } else {
            msglistItem.app_id = app_id;
            msglistItem.message = "[订单信息]";
            chatDao.addOrUptMsglist(msglistItem);
            if (friend != null)
                msglistItem.message = friend.getNickname() + ":[订单信息]";
            else
                msglistItem.message = targetId + ":[订单信息]";

            chatDao.addOrUptSubMsglist(msglistItem);
        }

    }

    /**
     * 发送产品
     */
    public void sendProduct() {
        final BJProductMsg msg = new BJProductMsg();
        msg.appId = app_id;
        msg.msgDir = false;
        msg.targetId = targetId;
        msg.setContent(JsonUtil.objectToJson(productData));
        msg.timestamp = new Date().getTime();
        msg.msgId = (int) chatDao.addMsg(msg);


        HashMap<String, Object> data = new HashMap<>();
        data.put("data", JsonUtil.objectToJson(productData));
        data.put("name", "generic");
        data.put("name2", "product");
        Map<String, Object> root = new HashMap<>();
        root.put("appId", app_id);
        try {
            root.put("data", Base64.encodeObject(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommandNotificationMessage cmdNotMsg = CommandNotificationMessage.obtain("generic", JsonUtil.objectToJson(root));

        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, cmdNotMsg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.d("ConversationActivity", "发送成功");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.d("ConversationActivity", "发送失败");
                sendMsgFail(msg.msgId);
            }
        }, null);


        adapter.msgList.add(msg);
        checkIsShowtime();
        adapter.notifyDataSetChanged();
        if (adapter.msgList.size() > 2)
            listView.setSelection(adapter.msgList.size() - 1);

        MsgListItem msglistItem = new MsgListItem();
        msglistItem.friend_id = targetId;
        if (friend != null) {
            msglistItem.title = friend.getNickname();
            msglistItem.icon = friend.getAvatar();

        } else {
            msglistItem.title = targetId;
        }
        msglistItem.num = 0;
        msglistItem.dateStr = msg.timestamp + "";
        if (app_id == null) {
            msglistItem.app_id = null;
            msglistItem.message = "[商品信息]";
            chatDao.addOrUptMsglist(msglistItem);
        } else {
            msglistItem.app_id = app_id;
            msglistItem.message = "[商品信息]";
            chatDao.addOrUptMsglist(msglistItem);
            if (friend != null)
                msglistItem.message = friend.getNickname() + ":[商品信息]";
            else
                msglistItem.message = targetId + ":[商品信息]";

            chatDao.addOrUptSubMsglist(msglistItem);
        }

    }

    /**
     * Both permissions start at 0, which equals PackageManager.PERMISSION_GRANTED, so one that is
     * absent from the result arrays counts as granted; the toast appears only when a returned
     * result is non-zero. Granting does not replay the tapped action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                        && perms.get(Manifest.permission.CAMERA) == 0) {
                    Log.d("Userinfo", "request permission success");
                } else {
                    BJToast.show(this, getResources().getString(R.string.please_open_permission));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
