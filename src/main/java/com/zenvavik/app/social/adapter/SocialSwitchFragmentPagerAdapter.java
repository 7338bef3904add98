/*
 * Serves a fixed list of fragments to a ViewPager: the page position is the list index and the
 * page count is the list size. The list is kept by reference, not copied.
 */
package com.zenvavik.app.social.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the social screen, one fragment per page in list order.
 */
public class SocialSwitchFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public SocialSwitchFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
