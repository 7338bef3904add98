/*
 * Shows a screen whose toolbar back label is set to the level title and whose vertical list is
 * filled by UpRegularAdapter.
 */
package com.zenvavik.app.user.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.user.adapter.UpRegularAdapter;

public class UpRegularActivity extends BJBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        TextView tvBack = (TextView) mToolbar.findViewById(R.id.tv_back_title);
        tvBack.setText(R.string.my_level);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_up_regular);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The adapter receives this activity as its context; a default LinearLayoutManager gives a
        // single vertical column.
        UpRegularAdapter adapter = new UpRegularAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_up_regular;
    }

    @Override
    protected int setTitle() {
        return R.string.up_regular;
    }
}
