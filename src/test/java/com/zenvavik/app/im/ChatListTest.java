/*
 * Checks the chat tab's conversation list as messages reach Alice from Bob or from the system
 * through the ChatCase helpers: the unread badge and its clearing, reading a chat, app-group rows,
 * swipe-to-delete and the system tip screen. Message bodies are built by text() as a content
 * string plus an optional extra, and an extra holding an app id files the message under that app's
 * group row.
 */
package com.zenvavik.app.im;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.db.dao.TipMessageDao;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.im.activity.ConversationListActivity;
import com.zenvavik.app.im.activity.TipMessageActivity;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.im.util.Constant;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.FriendManager;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat tab's conversation list, received messages and the badge, system tips. */
public class ChatListTest extends ChatCase {

    /**
     * The extra is null for ordinary chat text, or an app id when the message belongs to an app
     * group.
     */
    private static JSONObject text(String content, String extra) {
        return new JSONObject().fluentPut("content", content).fluentPut("extra", extra);
    }

    /** A finger's left fling across a row. */
    private static void swipeLeft(ListView list, int position) {
        // Converts an adapter position into a child index by subtracting the first visible
        // position, so the row must be on screen or getChildAt returns null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch moves from x 300 to 60 in steps of 80 px, 10 ms apart, at the row's vertical
        // middle. The first event is DOWN, the last is UP, and the two in between are MOVE.
        float[] xs = {300, 220, 140, 60};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        waitUntil(() -> true);
    }

    @Test
    public void receivedMessagesCountOnTheBadgeUntilRead() {
        signInAlice();
        MainActivity main = startMain().get();
        // With 100 unread messages the badge shows "99", and so does the row's count prefix below.
        for (int i = 1; i <= 100; i++) fromBob("RC:TxtMsg", text("hi " + i, null));
        ChatDao chats = new ChatDao(main);
        // The limit of 200 is above 100, so the wait can see all hundred stored messages.
        waitUntil(() -> chats.msgList(BOB, 200, 9999999).size() == 100);
        TextView badge = chatBadge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99", badge.getText().toString());

        ListView list = chatTab(main);
        // Opening the chat tab hides the badge, but the row keeps its unread count until the chat
        // itself is opened.
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(row(list, 0), row(list, 0).startsWith("99 | ") && row(list, 0).contains("hi 100"));
        list.performItemClick(null, 0, 0);
        Activity chat = follow(main);
        assertTrue(chat instanceof ConversationActivity);
        ListView messages = chat.findViewById(R.id.listView);
        // The conversation opens with 20 messages loaded, the newest one ("hi 100") last.
        assertEquals(20, messages.getAdapter().getCount());
        assertTrue(row(messages, 19).contains("hi 100"));
        // Reading the chat resets the stored unread count to 0 and removes the count prefix from
        // the list row.
        assertEquals(0, (int) chats.msglistItemList(null, "").get(0).num);
        assertTrue(row(list, 0), !row(list, 0).startsWith("99 | "));
    }

    @Test
    public void appGroupsOpenTheirListAndSwipingDeletesAChat() {
        signInAlice();
        // Bob is made a friend, and the test waits until the app knows this, before asserting that
        // the group row shows "Bob:" in front of the message.
        backend.befriend(ALICE, BOB);
        MainActivity main = startMain().get();
        waitUntil(() -> FriendManager.getInstance().isFriend(main, BOB));
        fromBob("RC:TxtMsg", text("is my order shipped?", Constant.appId_buy));
        fromBob("RC:TxtMsg", text("lunch?", null));
        ListView list = chatTab(main);
        // Two rows: the app group holding the order question, and the plain chat holding "lunch?".
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(row(list, rowWith(list, "买家聊聊")).contains("Bob:is my order shipped?"));

        list.performItemClick(null, rowWith(list, "买家聊聊"), 0);
        Activity group = follow(main);
        assertTrue(group instanceof ConversationListActivity);
        ListView groupList = group.findViewById(R.id.listview);
        // The group screen lists only the message that carried that app id.
        assertEquals(1, groupList.getAdapter().getCount());
        assertTrue(row(groupList, 0).contains("is my order shipped?"));

        // The left fling exposes the row's delete button, which is then found by its text and
        // tapped.
        swipeLeft(list, rowWith(list, "lunch?"));
        ArrayList<View> delete = new ArrayList<>();
        list.findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(-1, rowWith(list, "lunch?"));
        // The remaining row is the app group, yet the dao's list is empty, so group rows are not
        // among its items.
        assertTrue(new ChatDao(main).msglistItemList(null, "").isEmpty());
    }

    @Test
    public void systemTipsShowInTheirOwnScreen() throws Exception {
        signInAlice();
        MainActivity main = startMain().get();
        // The tip is JSON with title (tit), body (ctx) and time (dt) fields, delivered as the
        // content string of a text message sent from "system" with type "SYSTEM".
        JSONObject tip = new JSONObject().fluentPut("tit", "Order shipped")
                .fluentPut("ctx", "Order B1 is on its way").fluentPut("dt", 1700000000000L);
        backend.deliver("system", ALICE, "SYSTEM", "RC:TxtMsg", text(tip.toJSONString(), null));
        ListView list = chatTab(main);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The tip row starts with its unread count 1, then a fixed label, then the tip's title.
        assertTrue(row(list, 0), row(list, 0).startsWith("1 | 电商提醒 | Order shipped"));

        list.performItemClick(null, 0, 0);
        Activity tips = follow(main);
        assertTrue(tips instanceof TipMessageActivity);
        String shown = texts(tips.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Order shipped") && shown.contains("Order B1 is on its way"));
        // Opening the tip screen marks the stored tip as read.
        assertTrue(new TipMessageDao(main).queryAll().get(0).isRead());
    }
}
