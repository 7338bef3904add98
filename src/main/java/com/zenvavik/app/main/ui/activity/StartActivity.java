/*
 * First-launch guide: shows one full-screen image per entry in GUIDE_IMAGES inside a ViewPager
 * with a circle indicator. A tap on the last image leaves for the main or login screen. Opening it
 * sets the "isFirst" preference that SplashActivity reads to false, so later launches skip the
 * guide.
 */
package com.zenvavik.app.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.lib.utils.BJPreferenceHelper;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * guide pages shown on first launch
 *
 *
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Array order is page order; the last entry becomes the clickable exit page.
     */
    private static final int[] GUIDE_IMAGES = new int[]{
            R.mipmap.splash_1, R.mipmap.splash_2, R.mipmap.splash_3
    };

    /**
     * One pre-built view per guide image; the adapter adds and removes these same instances
     * instead of creating new ones.
     */
    private ArrayList<View> views;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set on entry rather than on completion, so leaving the guide early still counts as
        // having seen it.
        BJPreferenceHelper.write(this, "", "isFirst", false);
        initGuide();
    }

    private void initGuide() {
        ViewPager vpGuide = (ViewPager) findViewById(R.id.guide_container);
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);

            imageView.setImageResource(GUIDE_IMAGES[i]);
            views.add(imageView);
        }

        GuideAdapter adapter = new GuideAdapter();
        vpGuide.setAdapter(adapter);
        vpGuide.setCurrentItem(0);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vpGuide);
    }


    private void gotoMain() {
        Intent intent = new Intent(this, com.zenvavik.app.common.helper.UserManager.getInstance().isLoggedIn() ? MainActivity.class : LoginActivity.class);
        startActivity(intent);
        // Fades between the two screens instead of using the default transition, then finishes so
        // Back does not return to the guide.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    private class GuideAdapter extends PagerAdapter {


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the shared list, which is the same instance instantiateItem
            // added for that position.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }


        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity because instantiateItem returns the view itself as the
            // page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));

            // With three images, only position 2 gets the listener that leaves the guide.
            if (position == views.size() - 1) {
                views.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        gotoMain();
                    }
                });
            }

            return views.get(position);
        }
    }
}
