package com.zenvavik.app.main.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;

import java.util.ArrayList;

public class FragmentListAdapter extends t {

    ArrayList<Fragment> fragments;

    public FragmentListAdapter(q manager, ArrayList<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
