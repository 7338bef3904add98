/*
 * Hosts the register, login and more pages in a pager that ignores touch. Pages change only
 * through setCurrentItem, either from the "action" extra at start or from onTabSelected, which
 * each page receives through setNavigator. On create it requests the phone-state and
 * external-storage permissions if either is denied, switches to full screen, builds the pager and
 * initializes ShareSDK. If the permission answer leaves either permission not granted, the
 * activity finishes.
 */
package com.zenvavik.app.main.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import cn.sharesdk.framework.ShareSDK;

import com.zenvavik.app.R;
import com.zenvavik.app.main.a.FragmentListAdapter;
import com.zenvavik.app.main.b.TabSelectedListener;
import com.zenvavik.app.user.ui.fragment.LoginFragment;
import com.zenvavik.app.main.ui.account.MoreFragment;
import com.zenvavik.app.user.ui.fragment.RegisterFragment;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.lib.view.BJSpeedScroller;
import com.zenvavik.lib.view.BJViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 登录注册activity
 */
public class LoginActivity extends AppCompatActivity implements TabSelectedListener {
    private BJViewPager viewPager;
    /**
     * Order matters: 0 is register, 1 is login and 2 is more. The "action" extra and onTabSelected
     * indexes refer to these positions.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void initViewPager() {
        viewPager = (BJViewPager) findViewById(R.id.viewpager);

        LoginFragment loginFragment = new LoginFragment();
        // Each page gets this activity, whose onTabSelected moves the pager to the given index.
        loginFragment.setNavigator(this);

        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setNavigator(this);

        MoreFragment moreFragment = new MoreFragment();
        moreFragment.setNavigator(this);

        // Adding fragments to the fragments list
        fragments.add(registerFragment);
        fragments.add(loginFragment);
        fragments.add(moreFragment);

        BJSpeedScroller scroller = new BJSpeedScroller(this, new LinearInterpolator());
        // Linear scroller with a 300 ms duration, given to the pager through setSpeed below.
        scroller.setDuration(300);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));

        // Returning true consumes every touch, so the user cannot swipe between pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        viewPager.setSpeed(scroller);
        // The default 1 opens the login page; AccountActivity passes 1 explicitly.
        viewPager.setCurrentItem(getIntent().getIntExtra("action", 1));
    }

    @Override public void onTabSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // True if either permission is denied. Both are then requested together with request code
        // 0, the case onRequestPermissionsResult handles.
        boolean denier = AppUtils.isPermissionDenied(this, Manifest.permission.READ_PHONE_STATE) ||
                AppUtils.isPermissionDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (denier) {
            //先判断有没有权限
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViewPager();
        ShareSDK.initSDK(this);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Both entries start at 0, which is PackageManager.PERMISSION_GRANTED, so an entry
                // missing from the answer counts as granted.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_PHONE_STATE, 0);
                // Each returned result overwrites its default. For example, READ_PHONE_STATE 0 and
                // READ_EXTERNAL_STORAGE -1 (denied) fail the check below, and the activity
                // finishes.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                //请求的 权限全部返回
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == 0) {
                    Log.d("UserInfo", "request permission success");
                } else {
                    finish();
                }
            }
            break;
            default:
                break;
        }

        // The base handler runs after the check for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
