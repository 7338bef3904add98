/*
 * Pager adapter that pairs a list of fragments with a list of page titles, where titles can be
 * swapped at runtime through setTitles and every page is rebuilt whenever the data set is reported
 * as changed.
 */
package com.zenvavik.app.main.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TitledFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TitledFragmentAdapter(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps with modulo, so with 5 fragments and 3 titles position 4 shows titles.get(1); an
        // empty titles list makes the modulo throw, so it must hold at least one entry.
        return titles.get(position % titles.size());
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged recreate all pages, which is
        // how new titles or fragments become visible; setTitles itself does not notify, so the
        // caller must do that afterwards.
        return POSITION_NONE;
    }
}
