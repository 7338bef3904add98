/*
 * Lists two kinds of conversation rows in one sorted view. Grouped rows come from
 * subMsglistItemList and carry an app_id, and direct rows come from msglistItemList queried with a
 * null app_id. Both queries are filtered by the search box text, and each edit of that text
 * reloads the list. Tapping a grouped row opens ConversationListActivity for its app_id, while
 * tapping a direct row clears its unread count and opens ConversationActivity; a swipe deletes
 * through the DAO method that matches the row's kind. As in ConversationListActivity, changes are
 * signalled by broadcasting "msgItemChange", and the receivers registered between onResume and
 * onPause answer it with a full reload.
 */
package com.zenvavik.app.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.friend.ui.SearchActivity;
import com.zenvavik.app.im.adapter.ConversationListAdapter;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.im.util.DxUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;

public class SubConversationListActivity extends BJBaseActivity {
    SwipeMenuListView listview;
    ConversationListAdapter adapter;
    MsgItemChange msgItemChange;
    ReceiveMsg receiveMsg;
    ChatDao chatDao;
    protected Toolbar mToolbar;
    EditText et_search;
    private ImageView ivAddFriend;

    @Override
    protected int setTitle() {
        return R.string.chating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views that come from R.layout.activity_sub_conversation_list, the layout
        // returned by setLayout, so it runs after super.onCreate.
        init();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_sub_conversation_list;
    }

    /**
     * No list is loaded here. The first loadData runs in onResume, after et_search has been
     * assigned, which loadData needs because it reads the search text.
     */
    protected void init() {
        tvTitle.setText(getResources().getString(R.string.chating));
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        adapter = new ConversationListAdapter(this);
        chatDao = new ChatDao(this);
        receiveMsg = new ReceiveMsg();
        // The iv_action1 toolbar slot is reused as an add-friend button that opens SearchActivity.
        ivAddFriend = (ImageView) mToolbar.findViewById(R.id.iv_action1);
        ivAddFriend.setImageDrawable(getResources().getDrawable(R.mipmap.icon_add_friend));
        ivAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SubConversationListActivity.this, SearchActivity.class));
            }
        });
        mToolbar.findViewById(R.id.tv_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        msgItemChange = new MsgItemChange();
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                loadData();
            }
        });
        listview = (SwipeMenuListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        // Image loading keeps going during a normal scroll and pauses only during a fling.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The activity itself is the context here, where ConversationListActivity passes
                // the application context; otherwise the 80 dp delete item is the same.
                SwipeMenuItem deleteItem = new SwipeMenuItem(SubConversationListActivity.this);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DxUtil.dip2px(SubConversationListActivity.this, 80));
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                MsgListItem msgListItem = adapter.msgItemList.get(position);
                // app_id decides the row's kind: a non-null app_id marks a grouped row, removed
                // with delSubMsgItem, and a null one marks a direct chat, removed with delMsgItem.
                if (msgListItem.app_id != null) {
                    chatDao.delSubMsgItem(msgListItem.id);
                } else {
                    chatDao.delMsgItem(msgListItem.id);
                }
                // The local removal shows on screen only once the broadcast reaches MsgItemChange
                // and loadData refreshes the adapter.
                adapter.msgItemList.remove(position);
                Intent intent = new Intent();
                intent.setAction("msgItemChange");
                sendBroadcast(intent);
                return false;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grouped row opens the per-app list and passes its app_id, which that screen
                // uses in its query; the unread count is not touched on this path.
                if (adapter.msgItemList.get(position).app_id != null) {
                    Intent intent = new Intent();
                    intent.putExtra("app_id", adapter.msgItemList.get(position).app_id);
                    intent.setClass(SubConversationListActivity.this, ConversationListActivity.class);
                    startActivity(intent);
                } else {
                    // Direct rows reset the unread count, broadcast the change, then open the chat
                    // with friend_id as targetId; unlike ConversationListActivity, no app_id extra
                    // is added.
                    chatDao.cleanMsgItemTipNum(adapter.msgItemList.get(position).id);
                    Intent intent = new Intent();
                    intent.setAction("msgItemChange");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent();
                    intent1.setClass(SubConversationListActivity.this, ConversationActivity.class);
                    intent1.putExtra("targetId", adapter.msgItemList.get(position).friend_id);
                    startActivity(intent1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // Registering here must stay paired with unregistering in onPause, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter("receiveMsg");
        registerReceiver(receiveMsg, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("msgItemChange");
        registerReceiver(msgItemChange, intentFilter1);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiveMsg);
        unregisterReceiver(msgItemChange);
    }

    public class ReceiveMsg extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    public class MsgItemChange extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    public void loadData() {
        // Builds the list in two steps, grouped rows first and then direct rows with a null app_id
        // appended, both filtered by the same search text.
        adapter.msgItemList = chatDao.subMsglistItemList(et_search.getText().toString());
        adapter.msgItemList.addAll(chatDao.msglistItemList(null, et_search.getText().toString()));
        // Sorting uses MsgListItem's natural ordering, so the two kinds of row interleave by
        // whatever its compareTo compares rather than staying grouped by kind.
        Collections.sort(adapter.msgItemList);
        adapter.notifyDataSetChanged();
    }
}
