/*
 * Hosts the main screen: a tabbed ViewPager of HomeFragment pages, a side drawer with account and
 * navigation entries, and a toolbar with country, message, cart and center icons. On create it
 * asks HomeTabPresenter for tabs; the first onHomeTabs call builds the pager through initTabs, and
 * after a CountryChangeEvent later calls update the existing adapter in place. Each selected
 * page's RouteRule decides which toolbar icons and separators show. User state is re-read in
 * onResume and onBannerLoaded. Scan and country pick come back through onActivityResult using
 * request codes 1000 and 1001, and code 1000 is also used for the camera permission request.
 */
package com.zenvavik.app.main.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zenvavik.app.R;
import com.zenvavik.app.bean.User;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.common.helper.LocationHelper;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.event.CountryChangeEvent;
import com.zenvavik.app.event.ForceOfflineEvent;
import com.zenvavik.app.event.NewMessageEvent;
import com.zenvavik.app.handler.MessageCallback;
import com.zenvavik.app.handler.WeakHandler;
import com.zenvavik.app.im.ui.ConversationActivity;
import com.zenvavik.app.information.ui.activity.InformationActivity;
import com.zenvavik.app.main.a.TitledFragmentAdapter;
import com.zenvavik.app.main.bean.HomeTab;
import com.zenvavik.app.main.bean.RouteRule;
import com.zenvavik.app.main.c.HomeTabPresenter;
import com.zenvavik.app.main.ui.account.HomeFragment;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;
import com.zenvavik.app.util.PrefUtils;
import com.zenvavik.app.util.StatisticsUtils;
import com.zenvavik.app.util.StatusBarHelper;
import com.zenvavik.app.widget.AlertDialog;
import com.zenvavik.app.widget.LoadingDialog;
import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("ResourceType")
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
        , MessageCallback, HomeTabPresenter.HomeTabView {
    private TextView placeView;
    private ImageView messageIcon;
    private ImageView cartIcon;
    private ImageView simponIcon;
    private TextView userName;
    private LoadingDialog loadingDialog;
    /**
     * Holds one HomeFragment per HomeTab in the same order as tabs, so a pager position, a tab
     * index and a fragment index all refer to the same page.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Holds the current country code: 46 or 232 picks a flag icon, and the value is passed to
     * CountrySelectActivity and SettingActivity.
     */
    private int cityCode;
    private TitledFragmentAdapter adapter;
    private View logoutLayout;
    private User user;
    private DrawerLayout drawerLayout;
    private boolean forcedOffline = false;
    /**
     * Time in milliseconds of the last unconfirmed back press; a second press within 2000 ms of it
     * closes the activity.
     */
    private long lastBackPressTime = 0;
    private List<HomeTab> tabs;
    private HomeTabPresenter presenter;
    private View messageTip;
    /**
     * Set once a CountryChangeEvent arrives and never reset, so every later onHomeTabs call
     * updates the pager instead of building it again.
     */
    private boolean countryChanged = false;

    /**
     * Passes the tab to the fragment as a Serializable argument under "home_tab" and appends the
     * fragment to the end of fragments, so callers must add tabs in order.
     */
    private void addTabFragment(HomeTab tab) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("home_tab", tab);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private void handleScanResult(String result) {
        if (!AppUtils.isEmpty(result)) {
            if (result.startsWith("http://") || result.startsWith("https://")) {
                Navigator.openWebView(this, result, null);
            } else {
                AppUtils.showToast(this, "您的二维码无效或者已经过期");
            }
        }
    }

    private void initStatusBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // From API 19 on, the helper gives the status bar dark text on the text_black color. On
        // older versions the toolbar's first child gets a fixed 90 px height and 14 px top padding
        // instead.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTextDark(true);
            statusBarHelper.setStatusBarColor(getResources().getColor(R.color.text_black));
        } else {
            if (toolbar != null) {
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, 90);
                toolbar.getChildAt(0).setPadding(0, 14, 0, 0);
                toolbar.getChildAt(0).setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds the pager from tabs and so needs a non-empty list, since it reads fragments.get(0) at
     * the end; it also needs initViews to have run, because loadCountryCode writes the icon into
     * placeView.
     */
    private void initTabs() {
        findViewById(R.id.iv_action_left).setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);

        ArrayList<String> tabList = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            tabList.add(tabs.get(i).getPageName());
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            addTabFragment(tabs.get(i));
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setTag(tabList.get(i)));
        }
        adapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments, tabList);
        ViewPager mainViewPage = (ViewPager) findViewById(R.id.main_web_container);
        mainViewPage.setAdapter(adapter);
        // Keeps about half the pages alive on each side of the current one; with 5 tabs, 5 / 2 + 1
        // gives a limit of 3.
        mainViewPage.setOffscreenPageLimit(fragments.size() / 2 + 1);
        tabLayout.setupWithViewPager(mainViewPage);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mainViewPage.addOnPageChangeListener(this);

        loadCountryCode();

        messageIcon = (ImageView) findViewById(R.id.iv_message);
        messageIcon.setOnClickListener(this);
        cartIcon = (ImageView) findViewById(R.id.iv_cart);
        cartIcon.setOnClickListener(this);
        simponIcon = (ImageView) findViewById(R.id.iv_simpon_center);
        simponIcon.setOnClickListener(this);
        findViewById(R.id.iv_avatar).setOnClickListener(this);
        findViewById(R.id.iv_action_right).setOnClickListener(this);

        // The first page gets no onPageSelected callback when the adapter is set, so its RouteRule
        // is applied here by hand.
        Fragment fragment = fragments.get(0);
        if (fragment instanceof HomeFragment) {
            RouteRule routeRule = ((HomeFragment) fragment).getRouteRule();
            updateTabVisibility(routeRule);
        }
    }

    private void loadCountryCode() {
        // A missing preference falls back to 46, so country detection runs only when 0 was stored.
        int code = PrefUtils.getInt(this, "", "countryCode", 46);
        if (code != 0) {
            AppConfig.getInstance().setTab(code);
            cityCode = code;
            updateCountryIcon();
        } else {
            // The callback updates AppConfig, cityCode and the flag the same way the stored-code
            // branch does, but only after detection reports back.
            LocationHelper.getInstance().detectCountry(this, new LocationHelper.CountryCallback() {
                @Override
                public void onCountryCode(int cityCodeGet) {
                    AppConfig.getInstance().setTab(cityCodeGet);
                    cityCode = cityCodeGet;
                    updateCountryIcon();
                }
            });
        }
    }

    /**
     * Maps only codes 46 and 232 to a flag drawable and shows it to the right of the place text.
     */
    private void updateCountryIcon() {
        int icon = 0;
        switch (cityCode) {
            case 46:
                icon = R.mipmap.icon_cn;
                break;
            case 232:
                icon = R.mipmap.icon_us;
                break;
        }
        Drawable drawable = getResources().getDrawable(icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first, or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        placeView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Wires the drawer and header views to onClick and sets the first logged-in or logged-out
     * visibility; refreshUserInfo repeats that visibility logic on every resume.
     */
    private void initViews() {
        View centerView = findViewById(R.id.tv_user_center);
        View cartView = findViewById(R.id.tv_cart);
        View storeView = findViewById(R.id.tv_store);
        View settingView = findViewById(R.id.tv_setting);

        placeView = (TextView) findViewById(R.id.tv_place);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userName.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_welcome).setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        centerView.setOnClickListener(this);
        cartView.setOnClickListener(this);
        storeView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        logoutLayout = findViewById(R.id.layout_logout);
        logoutLayout.setOnClickListener(this);
        logoutLayout.setVisibility(UserManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);
        findViewById(R.id.tv_gm).setOnClickListener(this);
        findViewById(R.id.tv_simpon).setOnClickListener(this);
        findViewById(R.id.tv_information).setOnClickListener(this);
        placeView.setOnClickListener(this);
    }

    /**
     * Opens LoginActivity with action 1; the register entry in onClick opens the same screen with
     * action 0.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("action", 1);
        startActivity(intent);
    }

    /**
     * Brings the drawer header in line with UserManager: with no user it clears the name and shows
     * the empty avatar. With a user it first starts the IM login if needed, then sets the nickname
     * and loads a non-empty avatar URL through Glide with a center crop.
     */
    private void refreshUserInfo() {
        user = UserManager.getInstance().getCurrentUser();
        userName.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_welcome).setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        logoutLayout.setVisibility(UserManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        if (user == null) {
            userName.setText("");
            ((ImageView) findViewById(R.id.iv_avatar)).setImageResource(R.mipmap.icon_user_empty);
        } else {
            checkImLogin();
            userName.setText(user.getNickname());
            if (!AppUtils.isEmpty(user.getAvatar())) {
                Glide.with(this).load(user.getAvatar()).centerCrop().
                        into((ImageView) findViewById(R.id.iv_avatar));
            }
        }
    }

    /**
     * Starts the IM login only when the app user is logged in and the IM client is not, so
     * repeated resumes do not log in twice.
     */
    private void checkImLogin() {
        if (UserManager.getInstance().isLoggedIn() && !ImManager.getInstance().isLoggedIn()) {
            ImManager.getInstance().login2(UserManager.getInstance().getCurrentUser(), this);
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

    /**
     * A null rule leaves the icons as they are. Otherwise each icon follows its flag, and the
     * separators fill the gaps between visible icons, count - 1 of them.
     */
    public void updateTabVisibility(RouteRule rule) {
        if (rule != null) {
            cartIcon.setVisibility(rule.isShowCartTab() ? View.VISIBLE : View.GONE);
            messageIcon.setVisibility(rule.isShowChatTab() ? View.VISIBLE : View.GONE);
            simponIcon.setVisibility(rule.isShowSimponTab() ? View.VISIBLE : View.GONE);

            int count = 0;
            if (rule.isShowCartTab()) count++;
            if (rule.isShowChatTab()) count++;
            if (rule.isShowSimponTab()) count++;

            if (count == 0) {
                findViewById(R.id.layout_tab).setVisibility(View.GONE);
            } else {
                int[] fenceIds = {R.id.v_fence_1, R.id.v_fence_2};
                for (int i = 0; i < fenceIds.length; i++) {
                    // With count 2 only fence 1 shows, with 3 both show, and with 1 neither shows.
                    if (i < count - 1) {
                        findViewById(fenceIds[i]).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(fenceIds[i]).setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * The first call builds everything through initTabs; the branch below runs only after a
     * country change and reuses the existing adapter and fragments.
     */
    @Override
    public void onHomeTabs(List<HomeTab> homeTabs) {
        tabs = homeTabs;
        if (!countryChanged) {
            initTabs();
        } else {
            // 更新
            ArrayList<String> tabList = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                tabList.add(tabs.get(i).getPageName());
            }
            adapter.setTitles(tabList);
            int count = adapter.getCount();
            // Growing from 3 to 5 tabs appends fragments for tabs 3 and 4, then gives fragments 0
            // to 2 their new HomeTab. Shrinking from 3 to 2 clears the list and builds 2 new
            // fragments.
            if (adapter.getCount() <= homeTabs.size()) {
                for (int i = count; i < homeTabs.size(); i++) {
                    AppUtils.logError(this, tabs.get(i).getPageName());
                    addTabFragment(tabs.get(i));
                }
                for (int i = 0; i < count; i++) {
                    if (fragments.get(i) instanceof HomeFragment) {
                        ((HomeFragment) fragments.get(i)).setHomeTab(tabs.get(i));
                    }
                }
            } else if (adapter.getCount() > homeTabs.size()) {
                fragments.clear();
                for (int i = 0; i < homeTabs.size(); i++) {
                    addTabFragment(tabs.get(i));
                }
            }
            // Runs for both branches so the pager picks up the new titles and the changed fragment
            // list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses the loading dialog and refreshes the header. onFroceOffline triggers this path
     * through fetchBanner.
     */
    @Override
    public void onBannerLoaded() {
        loadingDialog.dismiss();
        refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: 1001 carries the chosen country code (falling back
        // to 46 if the extra is absent), and 1000 carries the scanner's text under "result".
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                cityCode = data.getIntExtra("cityCode", 46);
                updateCountryIcon();
            } else if (requestCode == 1000) {
                String result = data.getStringExtra("result");
                handleScanResult(result);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The message, cart, center and avatar entries need a logged-in user; otherwise each
            // shows a toast and does nothing else.
            case R.id.iv_message: {
                if (!UserManager.getInstance().isLoggedIn()) {
                    AppUtils.showToast(this, "");
                } else {
                    // Opening the conversations hides the new-message dot that onReceiveNewMessage
                    // shows.
                    messageTip.setVisibility(View.GONE);
                    startActivity(new Intent(this, ConversationActivity.class));
                }
            }
            break;
            case R.id.iv_cart: {
                if (!UserManager.getInstance().isLoggedIn()) {
                    AppUtils.showToast(this, "");
                } else {
                    // Web destinations come from AppConfig by tab index: 1 store, 2 user center, 3
                    // cart, 4 right action, 5 and 6 the two center entries.
                    Navigator.openWebView(this, AppConfig.getInstance().getUrlForTab(3), true);
                }
            }
            break;
            case R.id.iv_simpon_center: {
                if (!UserManager.getInstance().isLoggedIn()) {
                    AppUtils.showToast(this, "");
                } else {
                    Navigator.openWebView(this, AppConfig.getInstance().getUrlForTab(5), true);
                }
            }
            break;
            case R.id.iv_avatar: {
                if (!UserManager.getInstance().isLoggedIn()) {
                    AppUtils.showToast(this, "");
                } else {
                    startActivity(new Intent(this, UserActivity.class));
                }
            }
            break;
            case R.id.tv_register:
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("action", 0);
                startActivity(intent);
                break;
            case R.id.tv_user_center:
                Navigator.openWebView(this, AppConfig.getInstance().getUrlForTab(2), true);
                break;
            case R.id.tv_place:
                // Started for result with code 1001 so onActivityResult can take the chosen
                // cityCode back.
                intent = new Intent(this, CountrySelectActivity.class);
                intent.putExtra("city_code", cityCode);
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_scan:
                // Without camera permission it asks for it under code 1000, and
                // onRequestPermissionsResult then opens the scanner. With permission it opens the
                // scanner right away under the same code.
                if (AppUtils.isPermissionDenied(MainActivity.this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1000);
                } else {
                    startActivityForResult(new Intent(this, CaptureActivity.class), 1000);
                }
                break;
            case R.id.tv_gm: {
                ConsultSource source = new ConsultSource("", "", "");
                Unicorn.openServiceActivity(MainActivity.this, "", source);
            }
            break;
            case R.id.tv_setting:
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("city_code", cityCode);
                startActivity(intent);
                break;
            case R.id.tv_store:
                Navigator.openWebView(this, AppConfig.getInstance().getUrlForTab(1), true);
                break;
            case R.id.tv_simpon:
                Navigator.openWebView(this, AppConfig.getInstance().getUrlForTab(6), true);
                break;
            case R.id.tv_information:
                startActivity(new Intent(this, InformationActivity.class));
                break;
            case R.id.tv_login:
                gotoLogin();
                break;
            case R.id.iv_action_left:
                drawerLayout.a(Gravity.START, true);
                break;
            case R.id.iv_action_right:
                Navigator.openWebView(this, AppConfig.getInstance().getUrlForTab(4), true);
                break;
            default:
                break;
        }
    }

    /**
     * The flag is set before fetching so that the onHomeTabs call this fetch produces takes the
     * update branch.
     */
    @Subscribe
    public void onCountryChange(CountryChangeEvent event) {
        countryChanged = true;
        presenter.fetchHomeTabs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        presenter = new HomeTabPresenter(this);
        // Tabs are requested before the views are set up; initTabs depends on initViews having run
        // by the time onHomeTabs is called.
        presenter.fetchHomeTabs();

        loadingDialog = new LoadingDialog(this, false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_root);
        drawerLayout.a(null, Gravity.START);
        drawerLayout.a(new DrawerLayout.f() {
            @Override
            public void a(int newState) {

            }

            @Override
            public void a(View drawerView) {

            }

            // The offset term 1 - (1 - slideOffset) equals slideOffset, so the first child of
            // drawerLayout scrolls left by that fraction of the drawer's width. A 300 px drawer at
            // 0.5 scrolls it by 150 px.
            @Override
            public void a(View drawerView, float slideOffset) {
                View v = drawerLayout.getChildAt(0);
                float offset = (1 - (1 - slideOffset));
                int moveFactor = (int) (drawerView.getMeasuredWidth() * offset);
                v.scrollTo(-moveFactor, (int) v.getY());
            }

            @Override
            public void b(View drawerView) {

            }


        });
        messageTip = findViewById(R.id.v_message_tip);

        initStatusBar();
        initViews();

        ShareSDK.initSDK(this);

        // onDestroy makes the paired call on the same EventBus instance for this activity, so the
        // two calls must stay matched.
        EventBus.a().a(this);
        ImManager.getInstance().init2(this);

        LocationHelper.getInstance().locate(this, null);

        // Android 6.0以上，使用6.0的api
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.MANUFACTURER.equals("")) {
                AppUtils.setStatusBarDarkMode(this, true);
            } else {
                // 其他的手机使用6.0的方案
                View decorView = getWindow().getDecorView();

                // Lets the layout extend under the status bar and requests dark status bar icons,
                // which these API 23+ flags support.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.a().b(this);
    }

    /**
     * Refetches the banner, whose callback refreshes the header, and after 100 ms shows a dialog
     * saying the account is logged in on another device. Its button finishes the activity.
     */
    @Subscribe
    public void onFroceOffline(ForceOfflineEvent event) {
        presenter.fetchBanner();
        forcedOffline = true;
        new WeakHandler(this).postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog(MainActivity.this).builder()
                        .setMsg("您的账号在其他设备登录").setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
            }
        }, 100);
    }

    /**
     * The back key is always consumed. When the drawer check on the start edge fails, a first
     * press shows the exit toast and stores its time, and a second press within 2000 ms finishes
     * the activity; for example, presses at 10000 and 11500 ms are 1500 ms apart and exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.f(Gravity.START)) {
                drawerLayout.e(Gravity.START);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastBackPressTime < 2000) {
                    finish();
                } else {
                    Toast.makeText(this, "再次按下将退出青禾应用", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = now;
                }
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the toolbar icons and separators in line with the RouteRule of the page just selected.
     */
    @Override
    public void onPageSelected(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof HomeFragment) {
            RouteRule routeRule = ((HomeFragment) fragment).getRouteRule();
            updateTabVisibility(routeRule);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Shows the dot on the message icon; opening the conversations hides it again.
     */
    @Subscribe
    public void onReceiveNewMessage(NewMessageEvent event) {
        messageTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1000 the scanner opens only if the results are non-empty and none is denied.
        // An empty array, as when the request is interrupted, shows a no-permission toast.
        switch (requestCode) {
            case 1000:
                if (grantResults.length == 0) {
                    AppUtils.showToast(this, "未开启相应权限");
                } else {
                    boolean started = true;
                    for (int result : grantResults) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            started = false;
                            break;
                        }
                    }
                    if (started) {
                        startActivityForResult(new Intent(this, CaptureActivity.class),
                                1000);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Refreshes the header on every return to the screen, so logins and logouts made in other
     * activities show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onResume(this);
        refreshUserInfo();
    }
}
