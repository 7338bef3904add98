/*
 * Lists service messages. onCreate calls hideKeyboard, which starts a ServiceMessageLoader with
 * this activity as its callback, and the RecyclerView is built only once onServiceMessagesLoaded
 * delivers the messages, so until then the list has no adapter.
 */
package com.zenvavik.app.im.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.ui.BaseActivity;
import com.zenvavik.app.im.chat.MessageAdapter;
import com.zenvavik.app.im.presenter.ServiceMessageLoader;
import com.zenvavik.app.widget.BJSpaceItemDecoration;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 系统消息
 */
public class SysMessageActivity extends BaseActivity implements ServiceMessageLoader.ServiceMessageCallback {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_message;
    }

    @Override
    protected String getTitleText() {
        return "电商消息";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideKeyboard();
    }

    private void hideKeyboard() {
        new ServiceMessageLoader(this).loadServiceMessages();
    }

    @Override
    public void onServiceMessagesLoaded(List<TIMMessage> messages) {
        // The layout manager, adapter and item decoration are all created here each time the
        // callback runs, and the loaded list goes straight to MessageAdapter.
        RecyclerView recycle_message = (RecyclerView) findViewById(R.id.recycle_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycle_message.setLayoutManager(layoutManager);
        MessageAdapter adapter = new MessageAdapter(this, messages);
        recycle_message.setAdapter(adapter);
        recycle_message.addItemDecoration(new BJSpaceItemDecoration(3));
    }
}
