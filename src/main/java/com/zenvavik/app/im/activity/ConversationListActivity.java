/*
 * Shows the stored conversation rows for one app_id taken from the launching Intent, and lets the
 * user delete a row by swiping or open it in ConversationActivity. ChatDao supplies the rows, and
 * loadData copies its result into the adapter's msgItemList, which the click handlers index by
 * list position. Changes are signalled through the "msgItemChange" broadcast. Both inner receivers
 * are registered only between onResume and onPause, and they answer any "receiveMsg" or
 * "msgItemChange" broadcast by reloading the whole list, so deletes and unread resets made here
 * show up through that round trip.
 */
package com.zenvavik.app.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenvavik.app.R;
import com.zenvavik.app.im.adapter.ConversationListAdapter;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.im.util.DxUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ConversationListActivity extends Activity {
    SwipeMenuListView listview;
    ConversationListAdapter adapter;
    MsgItemChange msgItemChange;
    ReceiveMsg receiveMsg;
    ChatDao chatDao;
    protected Toolbar mToolbar;
    /**
     * Null until onCreate reads the "app_id" extra; it stays null when the Intent carries no such
     * extra, and is then passed as is to the DAO query and to ConversationActivity.
     */
    String app_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.findViewById(R.id.tv_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ConversationListAdapter(this);
        chatDao = new ChatDao(this);
        app_id = getIntent().getStringExtra("app_id");

        receiveMsg = new ReceiveMsg();
        msgItemChange = new MsgItemChange();
        listview = (SwipeMenuListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        // Needs adapter, chatDao and app_id to be set above; onResume loads the list again right
        // after onCreate, so this is not the only load.
        loadData();
        // With these flags the image loader keeps loading during a normal scroll and pauses only
        // while the list is flinging.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // Each row gets one swipe action, a delete item 80 dp wide; dip2px converts the 80 dp to
        // pixels for the current screen density.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DxUtil.dip2px(ConversationListActivity.this, 80));
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes msgItemList directly, so the list and the rows on screen
                // must stay in the same order.
                MsgListItem msgListItem = adapter.msgItemList.get(position);
                chatDao.delMsgItem(msgListItem.id);
                // The row is removed from the local list without notifyDataSetChanged; the
                // broadcast below reaches this activity's own MsgItemChange receiver, whose
                // loadData queries the DAO again and refreshes the view.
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
                // The row's unread count is reset before the chat opens, and the broadcast lets
                // any registered list show the new count.
                chatDao.cleanMsgItemTipNum(adapter.msgItemList.get(position).id);
                Intent intent = new Intent();
                intent.setAction("msgItemChange");
                sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setClass(ConversationListActivity.this, ConversationActivity.class);
                // friend_id travels as "targetId", and this screen's app_id is passed on
                // unchanged, null included.
                intent1.putExtra("targetId", adapter.msgItemList.get(position).friend_id);
                intent1.putExtra("app_id", app_id);
                startActivity(intent1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes made while the activity was not in front, such as
        // messages read in ConversationActivity.
        loadData();
        IntentFilter intentFilter = new IntentFilter("receiveMsg");
        // The receivers live only while the activity is resumed. Each registerReceiver here must
        // be matched by the unregisterReceiver in onPause, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        registerReceiver(receiveMsg, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("msgItemChange");
        registerReceiver(msgItemChange, intentFilter1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiveMsg);
        unregisterReceiver(msgItemChange);
    }

    public void loadData() {
        // Replaces the adapter's list with a fresh query for app_id. The sub list passes its
        // search text as the second argument, and this screen passes an empty string.
        adapter.msgItemList = chatDao.msglistItemList(app_id, "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list on each "receiveMsg" broadcast and ignores what the intent carries.
     */
    public class ReceiveMsg extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent) {
            loadData();
        }
    }

    public class MsgItemChange extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent) {
            loadData();
        }
    }
}
