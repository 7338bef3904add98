/*
 * Lists stored friend requests read from the local FriendRequestDao. From the list the user can
 * open a request for verification, open a user's detail page, accept a request directly, or clear
 * the whole list. NewFriendAdpter calls back through NewFriendsCallback, NewFriendPresenter
 * reports through INewFriendView, and a RefreshFriendRequest event reloads the list from the
 * database. Both the first load and every reload read all rows with queryForAll.
 */
package com.zenvavik.app.friend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.event.RefreshFriendRequest;
import com.zenvavik.app.friend.adapter.NewFriendAdpter;
import com.zenvavik.app.friend.interfaces.INewFriendView;
import com.zenvavik.app.friend.interfaces.NewFriendsCallback;
import com.zenvavik.app.friend.presenter.NewFriendPresenter;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.AlertDialog;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NewFriendActivity extends BJBaseActivity implements NewFriendsCallback,INewFriendView,View.OnClickListener{
    private NewFriendAdpter adapter;
    List<FriendRequest> list;
    private NewFriendPresenter newFriendPresenter;
    /**
     * Created in init on the thread that runs onCreate, so its messages are handled on that
     * thread's looper, where refreshFriendRequestList updates the adapter.
     */
    private Handler mHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                refreshFriendRequestList();
            }
        };
        RecyclerView mRecyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new NewFriendAdpter(this);
        FriendRequestDao dao=new FriendRequestDao(this);
        try {
            // The listener, data and adapter are set only if the query succeeds. On SQLException
            // the RecyclerView stays without an adapter and the error is only printed.
            list=dao.getDao().queryForAll();
            adapter.setNewFriendsListener(this);
            adapter.setData(list);
            mRecyclerView.setAdapter(adapter);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tvAction1.setText(getResources().getString(R.string.clean));
        tvAction1.setOnClickListener(this);

        newFriendPresenter=new NewFriendPresenter(this);
    }

    /**
     * Re-queries the whole table instead of patching the list, so rows added or removed elsewhere
     * show up. On SQLException the old data stays on screen.
     */
    private void refreshFriendRequestList() {
        FriendRequestDao dao=new FriendRequestDao(this);
        try {
            list=dao.getDao().queryForAll();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onRefreshData(RefreshFriendRequest event) {
        // The event may arrive on any thread. The refresh runs only when the handler handles the
        // empty message, which is sent after the posted runnable has run on the handler's looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected int setTitle() {
        return R.string.new_friend;
    }

    @Override
    public void startQuestVerify(FriendRequest friendRequest) {
        Intent intent=new Intent(NewFriendActivity.this,RequestVerifyActivity.class);
        intent.putExtra("request",friendRequest);
        startActivity(intent);
    }

    @Override
    public void startFriendDetail(String userId) {
        Intent intent=new Intent(NewFriendActivity.this,FriendDetailActivity.class);
        intent.putExtra("friendUserId",userId);
        startActivity(intent);
    }

    /**
     * 个人添加
     */
    @Override
    public void makeFriend(String userId) {
        // Passes the presenter the same 1, 1 arguments that RequestVerifyActivity uses for its
        // agree button.
        newFriendPresenter.makeFriend(userId,1,1);

    }

    @Override
    public void makeFriendSuccess() {
        BJToast.show(NewFriendActivity.this,getResources().getString(R.string.make_firend_success));
    }

    @Override
    public void makeFriendFailed() {

    }

    @Override
    public void clearFriendRequestSuccess() {
        // With null data, the next tap on the clear button returns early, because onClick checks
        // for null before checking size.
        adapter.setData(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_action1:
                // A tap with no requests shown opens no dialog, and the dialog's negative button
                // only dismisses it.
                if(null==adapter.getData()||adapter.getData().size()==0)return;
                new AlertDialog(NewFriendActivity.this).builder().setMsg(getResources().getString(R.string.confirm_clear_request_list)).setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newFriendPresenter.clearFriendRequest();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }
}
