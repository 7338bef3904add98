/*
 * Serves a caller-supplied list of fragments to a view pager, mapping each page position straight
 * to the list entry at that index.
 */
package com.zenvavik.app.main.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference rather than copied, so adding or removing entries in the caller's list
     * changes getCount; any position asked for must stay below its size.
     */
    ArrayList<Fragment> fragments;

    public FragmentListAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        super(manager);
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
