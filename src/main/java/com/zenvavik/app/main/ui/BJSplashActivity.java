/*
 * Shows a two-page full-screen guide in a ViewPager while an auto-login attempt runs through
 * UserPresenter, and leaves for the main or login screen when the user taps the last page.
 * initView starts the attempt and records it in two flags. The IStartView callbacks clear those
 * flags as results arrive, and fadeoutActivity reads them on the tap to pick the next screen. The
 * pager adapter hands out the same prebuilt ImageView instances kept in pageViews.
 */
package com.zenvavik.app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavik.app.R;
import com.zenvavik.app.user.UserPresenter;
import com.zenvavik.app.user.interfaces.IStartView;
import com.zenvavik.app.user.ui.activity.LoginActivity;

import java.util.ArrayList;

/**
 * BJSplashActivity：
 * 功能描述：启动引导页
 */
public class BJSplashActivity extends FragmentActivity implements IStartView {

    /**
     * One ImageView per entry in guide_pics, built once in initView and reused by the adapter for
     * the life of the activity.
     */
    private ArrayList<View> pageViews;

    private static final int[] guide_pics = new int[]{R.mipmap.guide_splash_1,
            R.mipmap.guide_splash_2};


    /**
     * Set from autoLogin's return value; loginFailed and loginVerifyFailed clear it, so a later
     * tap goes to the login screen.
     */
    private boolean bAutoLogin = false;
    /**
     * True while an auto-login started in initView has not yet reported back; hideLoading,
     * loginSuccess and both failure callbacks clear it.
     */
    private boolean bLogining = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //全屏应用
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
    }

    private void initView() {
        ViewPager guideContainer = (ViewPager) findViewById(R.id.guide_container);

        pageViews = new ArrayList<>();
        ImageView iv;
        // Both dimensions fill the page, and the CENTER_CROP scale type below makes each guide
        // image cover it without distortion, cropping what overflows.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guide_pics.length; i++) {
            iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(guide_pics[i]);
            pageViews.add(iv);
        }

        SplashViewPagerAdapter vAdapter = new SplashViewPagerAdapter();// 数据适配器

        guideContainer.setAdapter(vAdapter);// 设置适配器

        UserPresenter userPresenter = new UserPresenter(this);
        bAutoLogin = userPresenter.autoLogin(this);

        // Both flags start equal: if autoLogin returned false, neither is set and a tap goes
        // straight to the login screen.
        bLogining = bAutoLogin;
    }

    /**
     * 渐隐当前Activity
     */
    private void fadeoutActivity() {
        Intent intent;
        // Auto-login succeeded, so go to the main screen. With no or a failed auto-login, go to
        // the login screen. A tap while auto-login is still running falls through to the return and is
        // ignored.
        if (bAutoLogin && !bLogining) {
            intent = new Intent(this, MainActivity.class);
        } else if (!bAutoLogin || !bLogining) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            return;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        this.finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        bLogining = false;
    }

    @Override
    public void loginSuccess() {
        bLogining = false;
    }

    @Override
    public void loginFailed(String errorMsg) {
        bLogining = false;
        bAutoLogin = false;
    }

    @Override
    public void loginVerifyFailed() {
        bLogining = false;
        bAutoLogin = false;
    }

    @Override
    public void autoRegisterSuccess() {

    }

    private class SplashViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the right test here.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view so the same instance can be added again when the user pages
            // back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            // Only the last guide page gets a click listener, so earlier pages cannot end the
            // guide.
            if (position == pageViews.size() - 1) {

                pageViews.get(position).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fadeoutActivity();
                    }

                });
            }

            return pageViews.get(position);
        }

    }
}
