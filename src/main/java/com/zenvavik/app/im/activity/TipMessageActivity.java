/*
 * Shows every stored system tip message in a vertical RecyclerView, loaded once from TipMessageDao
 * when the activity is created.
 */
package com.zenvavik.app.im.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.TipMessage;
import com.zenvavik.app.db.dao.TipMessageDao;
import com.zenvavik.app.user.adapter.TipMessageAdapter;

import java.sql.SQLException;
import java.util.List;

/**
 * 系统提示
 */
public class TipMessageActivity extends BJBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        TipMessageDao dao = new TipMessageDao(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        TipMessageAdapter adapter = new TipMessageAdapter(this);
        try {
            // The query runs on the calling thread during onCreate. If it throws SQLException, the
            // stack trace is printed, setAdapter is never reached, and the RecyclerView is left
            // without an adapter.
            List<TipMessage> tipMessageList = dao.queryAll();

            recyclerView.setAdapter(adapter);
            adapter.setData(tipMessageList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_tip_message;
    }

    @Override
    protected int setTitle() {
        return R.string.system_tip;
    }
}
