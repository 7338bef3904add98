/*
 * Hosts the account flow in a pager that cannot be swiped by default; its pages call back through
 * OnLoginLinstener to change page, toggle swiping or close the screen. onCreate initializes
 * ShareSDK, builds the three fragments in fixed order and shows a toast when started with a "code"
 * extra.
 */
package com.zenvavik.app.user.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.sharesdk.framework.ShareSDK;

import com.zenvavik.app.R;
import com.zenvavik.app.user.interfaces.OnLoginLinstener;
import com.zenvavik.app.user.ui.fragment.FindPasswordFragment;
import com.zenvavik.app.user.ui.fragment.LoginFragment;
import com.zenvavik.app.user.ui.fragment.RegisterFragment;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.view.BJSpeedScroller;
import com.zenvavik.lib.view.BJViewPager;

import java.util.ArrayList;

/**
 * Login host: a pager of register (0), login (1) and find-password (2) pages. It opens on the
 * login page and the pages switch it through OnLoginLinstener.
 */
public class LoginActivity extends AppCompatActivity implements OnLoginLinstener {
    private BJViewPager mViewPager;
    /**
     * The index in this list is the page number used by setCurrentUI, so the add order in
     * initViewPager must stay register, login, find password.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Swiping between pages is off unless a page turns it on.
     */
    private boolean gestureEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ShareSDK.initSDK(this);
        initViewPager();
        // VolleyHttpClient starts this screen with the backend's "code" when the session expired.
        if (getIntent().hasExtra("code")) {
            BJToast.show(this, R.string.ui_session_expired);
        }
    }

    private void initViewPager() {
        mViewPager = (BJViewPager) findViewById(R.id.viewpager);
        fragments.add(new RegisterFragment());
        fragments.add(new LoginFragment());
        fragments.add(new FindPasswordFragment());

        // Page changes animate linearly over 300 ms through the pager's custom scroller.
        BJSpeedScroller scroller = new BJSpeedScroller(this, new LinearInterpolator());
        scroller.setmDuration(300);

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, which blocks swiping; returning false lets
                // the pager handle the touch.
                return !gestureEnable;
            }
        });
        mViewPager.setSpeed(scroller);
        // Must follow setAdapter so that page 1 exists to select.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Back to the login page after registering.
     */
    @Override
    public void registerSuccessCallback(String username, String pwd) {
        // The username and password are not used; only the page changes.
        setCurrentUI(1);
    }

    @Override
    public void setViewPagerGesture(boolean enable) {
        gestureEnable = enable;
    }

    @Override
    public void setCurrentUI(int page) {
        // ViewPager clamps a page number outside 0 to 2 to the nearest page.
        mViewPager.setCurrentItem(page);
    }
}
