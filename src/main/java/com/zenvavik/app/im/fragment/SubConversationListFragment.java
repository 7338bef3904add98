/*
 * Shows the recent-conversation list, which merges grouped sub-conversation items and direct chat
 * items from ChatDao into one sorted list, with an optional tip-message row placed first by the
 * adapter. loadData rebuilds that list from the databases and is called from onResume and from two
 * broadcast receivers. The receivers are registered in onResume and removed in onPause, so the
 * list only refreshes while the fragment is resumed. Swiping a row offers a delete action and
 * tapping a row opens the matching screen. Both handlers subtract the tip row before indexing
 * msgItemList.
 */
package com.zenvavik.app.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseFragment;
import com.zenvavik.app.db.bean.TipMessage;
import com.zenvavik.app.db.dao.TipMessageDao;
import com.zenvavik.app.event.ClearReadNum;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.im.activity.ConversationListActivity;
import com.zenvavik.app.im.activity.TipMessageActivity;
import com.zenvavik.app.im.adapter.ConversationListAdapter;
import com.zenvavik.app.im.bean.MsgListItem;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.im.util.DxUtil;
import com.zenvavik.lib.utils.BJPreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：近期会话
 */

public class SubConversationListFragment extends BJBaseFragment {
    private ConversationListAdapter adapter;//消息列表适配器
    private ChatDao chatDao;//聊天数据操作
    private ReceiveMsg receiveMsg;
    private MsgItemChange msgItemChange;
    private TipMessageDao tipMessageDao;
    /**
     * Tip messages from the most recent loadData; the swipe delete on the tip row removes exactly
     * this list.
     */
    List<TipMessage> tipMessageList;

    @Override
    protected int setLayout() {
        return R.layout.frag_sub_conversation_list;
    }

    @Override
    protected void init() {
        tvTitle.setText(getResources().getString(R.string.chating));
        adapter = new ConversationListAdapter(getContext());
        chatDao = new ChatDao(getContext());
        tipMessageDao = new TipMessageDao(getContext());
        receiveMsg = new ReceiveMsg();
        msgItemChange = new MsgItemChange();
        SwipeMenuListView listview = (SwipeMenuListView) mRootview.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        // Images keep loading during a normal scroll but pause while the list is flinging.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listview.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DxUtil.dip2px(getContext(), 80));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int listPosition, SwipeMenu menu, int index) {
                // When the adapter shows a tip row it occupies list position 0, so positions shift
                // by one: listPosition 0 becomes -1 (the tip row) and listPosition 3 becomes
                // msgItemList index 2.
                final int canDel = (adapter.haveTipMessage() ? 1 : 0);
                final int position = listPosition - canDel;
                if (position < 0) {
                    try {
                        // Deletes every tip message loaded at the last refresh, then reloads so
                        // the tip row disappears.
                        tipMessageDao.delete(tipMessageList);
                        loadData();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    MsgListItem msgListItem = adapter.msgItemList.get(position);
                    // A null app_id marks a direct chat item, and a non-null app_id marks a
                    // grouped sub-conversation item, so each kind is deleted from its own store.
                    if (msgListItem.app_id == null) {
                        chatDao.delMsgItem(msgListItem.id);
                    } else {
                        chatDao.delSubMsgItem(msgListItem.id);
                    }
                    // The row is dropped locally right away, and the broadcast then makes
                    // MsgItemChange reload everything from the database.
                    adapter.msgItemList.remove(position);
                    Intent intent = new Intent();
                    intent.setAction("msgItemChange");
                    getActivity().sendBroadcast(intent);
                }
                return false;
            }
        });
        listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Same tip-row offset as in the swipe handler, so position -1 opens the tip
                // message screen.
                final int canDel = (adapter.haveTipMessage() ? 1 : 0);
                position = position - canDel;
                if (position < 0) {
                    Intent intent = new Intent(getContext(), TipMessageActivity.class);
                    startActivity(intent);
                } else {
                    // Grouped items open a further conversation list filtered by app_id, while
                    // direct items open the chat with friend_id.
                    if (adapter.msgItemList.get(position).app_id != null) {
                        Intent intent = new Intent();
                        intent.putExtra("app_id", adapter.msgItemList.get(position).app_id);
                        intent.setClass(getContext(), ConversationListActivity.class);
                        startActivity(intent);
                    } else {
                        // The unread count is cleared before the chat opens, and the broadcast
                        // refreshes the list so the badge goes away.
                        chatDao.cleanMsgItemTipNum(adapter.msgItemList.get(position).id);
                        Intent intent = new Intent();
                        intent.setAction("msgItemChange");
                        getActivity().sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        intent1.setClass(getContext(), ConversationActivity.class);
                        intent1.putExtra("targetId", adapter.msgItemList.get(position).friend_id);
                        startActivity(intent1);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening this list counts as reading everything, so the stored unread total is reset and
        // subscribers are told to clear their counters.
        BJPreferenceHelper.writeIntger(getContext(), "bj", "unread_num", 0);
        EventBus.getDefault().post(new ClearReadNum());
        loadData();
        IntentFilter intentFilter = new IntentFilter("receiveMsg");//固定写法
        // Registration here must stay paired with the unregistration in onPause, because Android
        // throws IllegalArgumentException when it unregisters a receiver that was never
        // registered.
        getActivity().registerReceiver(receiveMsg, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter("msgItemChange");//固定写法
        getActivity().registerReceiver(msgItemChange, intentFilter1);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiveMsg);
        getActivity().unregisterReceiver(msgItemChange);
    }

    public void loadData() {
        try {
            // If the query fails, tipMessageList keeps its previous value, which is null on the
            // first load.
            tipMessageList = tipMessageDao.queryAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Grouped items come first and direct chats are appended after them. The sort then orders
        // the combined list by MsgListItem's own comparison.
        adapter.msgItemList = chatDao.subMsglistItemList("");
        adapter.msgItemList.addAll(chatDao.msglistItemList(null, ""));
        Collections.sort(adapter.msgItemList);
        adapter.setTipMessageList((ArrayList<TipMessage>) tipMessageList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the list whenever a "receiveMsg" broadcast arrives while the fragment is resumed.
     */
    public class ReceiveMsg extends BroadcastReceiver {//内部类
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    /**
     * Reloads on "msgItemChange", including the broadcasts this fragment sends after a delete or
     * after clearing an unread count.
     */
    public class MsgItemChange extends BroadcastReceiver {//内部类
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }
}
