/*
 * Inflates the third login page and wires its back link to the navigator, which switches the host
 * pager.
 */
package com.zenvavik.app.main.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavik.app.R;
import com.zenvavik.app.main.b.TabSelectedListener;

/**
 * Third page of the login screen; its back link returns to the login page (1).
 */
public class MoreFragment extends Fragment {
    private TabSelectedListener navigator;

    /**
     * Must be called before the back link is tapped, because the click handler uses the navigator
     * directly.
     */
    public void setNavigator(TabSelectedListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.tv_back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.onTabSelected(1);
            }
        });
        return view;
    }
}
