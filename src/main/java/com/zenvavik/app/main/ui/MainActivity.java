/*
 * Hosts the four-tab main screen and ties it to the IM connection, EventBus, version checks,
 * location and runtime permissions. onCreate first registers the IM listeners, connects and
 * registers with EventBus; init then builds the tabs, starts the presenters and creates the
 * handler that refreshes the unread badge. The unread count lives in num: EventBus events change
 * it, the handler applies it to the badge on tab 1, and it is read from and written back to
 * preferences across launches. A kick-off by another client sets bOffline, which onResume turns
 * into a relogin dialog.
 */
package com.zenvavik.app.main.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.main.UpdateInfo;
import com.zenvavik.app.bean.user.ContactBean;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.event.AddReadNumber;
import com.zenvavik.app.event.ClearReadNum;
import com.zenvavik.app.event.FinishAllEvent;
import com.zenvavik.app.event.OfflLineEvent;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.friend.ui.ContactFragment;
import com.zenvavik.app.im.fragment.SubConversationListFragment;
import com.zenvavik.app.main.interfaces.IMainView;
import com.zenvavik.app.main.interfaces.IUpdateView;
import com.zenvavik.app.main.presenter.MainPresenter;
import com.zenvavik.app.main.presenter.UpdatePresenter;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.app.manager.BJLocationManager;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.ui.activity.LoginActivity;
import com.zenvavik.app.user.ui.activity.UserFragment;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.utils.SystemBarTintManager;
import com.zenvavik.lib.widget.AlertDialog;
import com.zenvavik.lib.widget.BJNumberProgressBar;
import com.litesuits.android.log.Log;
import com.litesuits.http.network.Network;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * MainActivity：
 * 功能描述：主页UI。
 */
public class MainActivity extends AppCompatActivity
        implements
        RongIMClient.OnReceiveMessageListener, RongIMClient.ConnectionStatusListener, IMainView,
        IUpdateView, BJLocationManager.LocationCallback {

    /**
     * Fragment classes in tab order; index i here pairs with title i in init and icon case i in
     * getView.
     */
    private Class[] fragmentArray = {HomeFragment.class,
            SubConversationListFragment.class, ContactFragment.class,
            UserFragment.class};

    /**
     * Created at the end of init on the thread running onCreate, so badge updates posted from the
     * EventBus handlers run updateNum on that thread's looper.
     */
    private Handler mHandler;
    private MainPresenter mainPresenter;
    List<Friend> friendList;

    private UpdatePresenter updatePresenter;

    /**
     * These three are built together on the first updateProgress call and reused for later
     * progress reports.
     */
    private ViewHolder vhContent;
    private BJNumberProgressBar numberProgressBar;
    private DialogPlus dialog;

    //消息数量
    private TextView tvNum;
    /**
     * Unread message count shown on the chat tab badge; loaded from preferences in init and saved
     * back in onDestroy.
     */
    private int num = 0;

    // 用户按"退出"键时上一次的系统时间
    private long lastPressTime = 0;
    // 用户在线状态
    private boolean bOffline = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initOthers();
        init();

        //自定义沉浸式通知栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(Color.TRANSPARENT);
        }

    }

    /**
     * 初始化其他类
     */
    private void initOthers() {
        setRongIMListener();
        // Listeners are registered before connect is called, so onChanged and onReceived are
        // already in place when the connection starts.
        connect();
        EventBus.getDefault().register(this);
        ShareSDK.initSDK(this);
    }

    /**
     * 设置融云的监听事件
     */
    private void setRongIMListener() {
        RongIMClient.setOnReceiveMessageListener(this);
        RongIMClient.setConnectionStatusListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        // The location manager is handed this activity as its callback, so fixes arrive in
        // onCurrentLocation.
        BJLocationManager.init(getApplicationContext(), this);
        BJLocationManager.getInstance();

        //获得原先存储的未读数
        num = BJPreferenceHelper.readInt(this, "bj", "unread_num", 0);

        mainPresenter = new MainPresenter(this);
        updatePresenter = new UpdatePresenter(this);
        // The version result comes back through checkVersionCallback, and download progress
        // through updateProgress.
        updatePresenter.verifyVersion();

        UserPresenter mUserPresenter = new UserPresenter(this, 0);
        mUserPresenter.getGradeConfs();

        // Titles are keyed 0 to 3 so the loop below can fetch them by tab index; each title also
        // serves as its tab's tag.
        HashMap<Integer, String> titles = new HashMap<Integer, String>();
        titles.put(0, getResources().getString(R.string.bj));
        titles.put(1, getResources().getString(R.string.chating));
        titles.put(2, getResources().getString(R.string.contact));
        titles.put(3, getResources().getString(R.string.app_title_my));
        FragmentTabHost mfragmentTabhost = (FragmentTabHost) MainActivity.this.findViewById(R.id.tabhost);
        // setup must run before any addTab; main_container is where the selected tab's fragment is
        // placed.
        mfragmentTabhost.setup(MainActivity.this, getSupportFragmentManager(), R.id.main_container);
        mfragmentTabhost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < titles.size(); i++) {
            TabHost.TabSpec spec = mfragmentTabhost.newTabSpec(titles.get(i))
                    .setIndicator(getView(i));
            // getView(1) also binds the badge TextView to tvNum, so tvNum is only set once the
            // second tab has been added.
            mfragmentTabhost.addTab(spec, fragmentArray[i], null);

        }
        mfragmentTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            }
        });

        friendList = FriendManager.getInstance().getFriends(this);

        syncUserData();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message code 1 is the only one handled; both unread-count events send it.
                if (msg.what == 1) {
                    updateNum();
                }
            }
        };


    }


    /**
     * Fetches contacts through FriendPresenter; the result comes back in getContactSuccess.
     */
    private void syncUserData() {

        FriendPresenter friendPresenter = new FriendPresenter((IMainView) this);
        friendPresenter.getContactData();
    }

    @Override
    public void getContactSuccess(Map<String, ContactBean> data) {
        //保存联系人到内存
        AppInfoManager.getInstance().setContacts(data);

        // Contacts are cached in AppInfoManager before being passed on to
        // MainPresenter.syncUserData.
        mainPresenter.syncUserData(data);
    }

    /**
     * 全部关闭
     *
     * @param event
     */
    @Subscribe
    public void onFinishAll(FinishAllEvent event) {
        finish();
    }

    /**
     * 信息条数增加
     *
     * @param event
     */
    @Subscribe
    public void onAddReadNumber(AddReadNumber event) {
        // Only the counter changes here; the badge itself is updated when the handler runs
        // updateNum.
        num++;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 清除消息条数
     *
     * @param event
     */
    @Subscribe
    public void onClearReadNum(ClearReadNum event) {
        num = 0;
        mHandler.sendEmptyMessage(1);
    }

    private void updateNum() {
        // Clamping writes back into num, so 150 pending messages become 99, the value saved in
        // onDestroy, and a further AddReadNumber takes it to 100 only until this clamp runs again.
        if (num > 99) {
            num = 99;
        }
        tvNum.setText(String.valueOf(num));
        // A count of zero hides the badge entirely instead of showing 0.
        if (num == 0) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 替换tab的样式（icon+文字）。按顺序更换icon
     *
     * @param i
     * @return
     */
    private View getView(int i) {
        View view = View.inflate(this, R.layout.mainui_tab_content, null);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.im_tab);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_msg_num);
        int resId = 0;
        // The tab loop only passes 0 to 3, and case 1 is the only one that does more than pick an
        // icon.
        switch (i) {
            case 0:
                resId = R.drawable.main_tab_1;
                break;
            case 1:
                resId = R.drawable.main_tab_2;
                // The second tab's badge becomes the one updateNum drives, and it is filled at
                // once with the count read from preferences.
                this.tvNum = tvNum;
                updateNum();
                break;
            case 2:
                resId = R.drawable.main_tab_3;
                break;
            case 3:
                resId = R.drawable.main_tab_5;
                break;

            case 4:
                resId = R.drawable.main_tab_5;
                break;
            default:
                resId = R.drawable.main_tab_1;
                break;
        }
        tabIcon.setImageResource(resId);
        return view;
    }


    /**
     * 监听back键，两次退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听按键
        boolean bRet = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听back键
            long currentTimeMillis = System.currentTimeMillis();
            // A second back press within 2000 ms finishes the activity: presses at 10000 and 11500
            // ms close it, while presses at 10000 and 12500 ms only show the toast again and
            // restart the window. Every back press is consumed, since bRet stays true.
            if (currentTimeMillis - lastPressTime < 2000) {
                finish();
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.press_to_finish), Toast.LENGTH_SHORT).show();
                lastPressTime = currentTimeMillis;
            }
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * Activity的生命周期函数=>提示无网络连接信息
     */
    @Override
    protected void onResume() {
        Log.e("MainActivity", "onResume");

        //Android6.0申请运行时权限
        if (BJUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || BJUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE}, 1);

        } else {
            if (!Network.isConnected(this)) {
                BJToast.show(this, getResources().getString(R.string.network_error));
            }
            // onChanged sets bOffline when another client takes the session; clearing it before
            // building the dialog means it is shown only once per kick-off.
            if (bOffline) {
                bOffline = false;
                (new AlertDialog(this))
                        .builder()
                        .setMsg(getResources().getString(R.string.is_offline))
                        .setNegativeButton(getResources().getString(R.string.exit_app),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                        .setPositiveButton(getResources().getString(R.string.relogin),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                        finish();
                                    }
                                })
                        .show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("MainActivity", "onStop");
        super.onStop();
    }

    /**
     * 连接融云IM并获取结果
     */
    private void connect() {
        User user = UserManager.getInstance().getUser();
        // Connects only when a user with a non-empty IM token exists; otherwise no connection is
        // attempted and the callbacks below never fire.
        if (user != null && user.getImToken() != null
                && !user.getImToken().isEmpty()) {
            // The outcome of the connect is only logged; nothing else in this class depends on it.
            RongIMClient.connect(user.getImToken(),
                    new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            Log.e("MainActivity", "--onTokenIncorrect--");
                        }

                        @Override
                        public void onSuccess(String userId) {
                            Log.e("MainActivity", "--onSuccess--" + userId);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e("MainActivity", "--onError--" + errorCode);
                        }
                    }
            );

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to balance the register in initOthers, and saves num so the
        // next launch's init restores the badge count.
        EventBus.getDefault().unregister(this);
        ShareSDK.stopSDK(this);
        BJPreferenceHelper.writeIntger(this, "bj", "unread_num", num);
        super.onDestroy();
    }

    /* IM-融云接收到消息后的回调。
     * @see io.rong.imlib.RongIMClient.OnReceiveMessageListener#onReceived(io.rong.imlib.model.Message, int)
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Each incoming IM message is parsed by MainPresenter; this method does no other work with
        // it.
        mainPresenter.parseMessage(message);
        return false;
    }

    /*
     * @see io.rong.imlib.RongIMClient.ConnectionStatusListener#onChanged(io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus)
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            // Only a kick by another client is handled: it marks bOffline for the next onResume
            // and posts OfflLineEvent on EventBus. Other statuses are ignored.
            case KICKED_OFFLINE_BY_OTHER_CLIENT: // 其他客户端登录.提示被踢下线
                // 被踢
                bOffline = true;
                EventBus.getDefault().post(new OfflLineEvent());
                break;
        }
    }

    @Override
    public void checkVersionCallback(final UpdateInfo updateInfo) {
        if (updateInfo != null) {
            // State 1 shows a non-cancelable dialog whose choices are to update or to exit; state
            // 2 shows a cancelable one whose second button has an empty click handler. Any other
            // state, or a null result, shows no dialog.
            switch (updateInfo.getState()) {
                case 1:
                    // 1:强制更新，应用不可用
                    (new AlertDialog(this)).builder().setTitle(getResources().getString(R.string.check_update))
                            .setMsg(getResources().getString(R.string.update_must))
                            .setNegativeButton(getResources().getString(R.string.to_update),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updatePresenter.updateApp(updateInfo.getDownloadLink());
                                        }
                                    }).setPositiveButton(getResources().getString(R.string.exit_app),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Exit goes through FinishAllEvent, which this activity
                                    // receives in onFinishAll and answers by finishing.
                                    EventBus.getDefault().post(new FinishAllEvent());
                                }
                            })
                            .setCancelable(false).show();
                    break;
                case 2:
                    // 2:软更新，应用可用
                    (new AlertDialog(this)).builder().setTitle(getResources().getString(R.string.check_update))
                            .setMsg(getResources().getString(R.string.update_must))
                            .setNegativeButton(getResources().getString(R.string.to_update),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updatePresenter.updateApp(updateInfo.getDownloadLink());
                                        }
                                    }).setPositiveButton(getResources().getString(R.string.know),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setCancelable(true).show();
                    break;
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        // The dialog and progress bar are built only on the first call; later calls just set the
        // new progress and call show again.
        if (dialog == null) {
            vhContent = new ViewHolder(R.layout.dialog_update);
            dialog = DialogPlus.newDialog(this)
                    .setContentHolder(vhContent)
                    .setGravity(Gravity.CENTER)
                    .setPadding(0, 0, 0, 0)
                    .setCancelable(false)
                    .create();
            numberProgressBar = (BJNumberProgressBar) vhContent.getInflatedView().findViewById(
                    R.id.progress);
        }
        numberProgressBar.setProgress(progress);
        dialog.show();
    }

    @Override
    public void onCurrentLocation(Location location) {
        // Logs the latitude of each fix passed back by the location manager.
        Log.e("Location", location.getLatitude());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1:

                // Both permissions are preset to granted, so one missing from the results counts
                // as granted. If the results list only READ_PHONE_STATE as denied, the activity
                // finishes; an empty result array leaves both granted and it stays open.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    // permissions and grantResults are parallel arrays, so index i pairs each
                    // permission with its outcome.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for READ_EXTERNAL_STORAGE and READ_PHONE_STATE
                if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {

                    android.util.Log.d("Userinfo", "request permission success");

                } else {
                    //权限申请失败，程序没有必要执行，所以退出
                    finish();
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
