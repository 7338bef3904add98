/*
 * Hosts the moment feed and the information list as two pages of a pager whose touch events are
 * consumed by a listener, and switches between them with two radio buttons. init adds
 * MomentFragment as page 0 and InformationFragment as page 1, so the page indexes in onClick
 * follow that order. It also sets up a floating action menu with two buttons, and onCreateView
 * hides the toolbar title and navigation icon of the base fragment.
 */
package com.zenvavik.app.social.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RadioButton;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.social.adapter.SocialSwitchFragmentPagerAdapter;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.view.BJSpeedScroller;
import com.zenvavik.lib.view.BJViewPager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

/**
 * @club 社区界面--切换朋友圈和资讯
 */
public class SocialFragment extends BJBaseFragment implements View.OnClickListener {

    private BJViewPager mViewPager;
    private FloatingActionMenu menu;

    /**
     * Pages in index order; the pager adapter receives this list in init.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The toolbar changes come after the base class call, and the base class's mRootview is
        // returned as this fragment's view.
        tvTitle.setVisibility(View.GONE);
        mToolbar.setNavigationIcon(null);
        return mRootview;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_social;
    }

    @Override
    protected void init() {
        // The scroller uses overshoot tension 1 and a 500 ms duration, and it is handed to the
        // pager through setSpeed.
        BJSpeedScroller scroller = new BJSpeedScroller(getContext(),
                new OvershootInterpolator(1));
        scroller.setmDuration(500);
        mViewPager = (BJViewPager) mRootview.findViewById(R.id.viewpager);
        fragments.add(new MomentFragment());
        fragments.add(new InformationFragment());
        // Uses the child fragment manager, so the pages are registered with this fragment rather
        // than the activity.
        mViewPager.setAdapter(new SocialSwitchFragmentPagerAdapter(getChildFragmentManager(), fragments));

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止滑动
                return true;
            }
        });


        mViewPager.setSpeed(scroller);
        RadioButton btnMoment = (RadioButton) mRootview.findViewById(R.id.rb_moment);
        RadioButton btnInformation = (RadioButton) mRootview.findViewById(R.id.rb_information);
        btnMoment.setOnClickListener(this);
        btnInformation.setOnClickListener(this);

        initMenu();
    }

    private void initMenu() {
        menu = (FloatingActionMenu) mRootview.findViewById(R.id.fab_menu);
        // Touching outside the menu closes it.
        menu.setClosedOnTouchOutside(true);
        FloatingActionButton fabMoment = (FloatingActionButton) mRootview.findViewById(R.id.fab_moment);
        FloatingActionButton fabInformation = (FloatingActionButton) mRootview.findViewById(R.id.fab_information);
        fabMoment.setOnClickListener(this);
        fabInformation.setOnClickListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The two action buttons only show a toast and close the menu with animation. The radio
        // buttons pick page 0 or 1, which match the order the fragments were added in init.
        switch (v.getId()) {
            case R.id.fab_moment:
                BJToast.show(getContext(), "Moment");
                menu.close(true);
                break;
            case R.id.fab_information:
                BJToast.show(getContext(), "Information");
                menu.close(true);
                break;
            case R.id.rb_moment:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_information:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
