/*
 * Robolectric tests of one-to-one chat over Tencent IM against the in-process backend from
 * TAppTest. Before each test a user signs in, the IM manager is initialised and logged in, and the
 * test waits for that login. Each test builds the chat screen for a target user id passed as the
 * "targetId" extra and drives its keyboard and message list directly. The backend's inbox and
 * deliver calls act as the other side of the conversation. A last test checks that logging a
 * second user in switches the local database store.
 */
package com.zenvavik.app.t;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.LiteOrm;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.zenvavik.app.R;
import com.zenvavik.app.bean.UserBase;
import com.zenvavik.app.common.helper.DatabaseManager;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.im.ui.ChatActivity;
import com.zenvavik.app.im.widget.KJChatKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The other version's chat with Tencent IM: Alice's page sends to Bob and shows what Bob sends (played by the backend). */
public class ChatTest extends TAppTest {

    /**
     * Both ids are set by connect before each test: the signed-in user's own id, and the peer's id
     * read from the backend's user record.
     */
    private String aliceId;
    private String bobId;

    /** Signs in and connects IM as the other version's main screen does at start. */
    @Before
    public void connect() {
        User alice = signIn("alice");
        aliceId = alice.getUserId();
        bobId = backend.findUser("bob").getString("userId");
        // init2 runs before login2, and the wait on isLoggedIn keeps every test from sending
        // before the IM session exists.
        ImManager.getInstance().init2(RuntimeEnvironment.getApplication());
        ImManager.getInstance().login2(alice, RuntimeEnvironment.getApplication());
        waitUntil(() -> ImManager.getInstance().isLoggedIn());
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the label
     * exactly, with nested groups searched in child order. It returns null when nothing matches,
     * so a missing label fails at performClick with a NullPointerException.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) return (Button) child;
            if (child instanceof ViewGroup && button((ViewGroup) child, text) != null) return button((ViewGroup) child, text);
        }
        return null;
    }

    /**
     * Builds a body of the shape {elements:[{type:Text,text:...}]}, which is the same path the
     * inbox assertion below reads back from element 0.
     */
    private static JSONObject text(String text) {
        JSONArray elements = new JSONArray();
        elements.add(new JSONObject().fluentPut("type", "Text").fluentPut("text", text));
        return new JSONObject().fluentPut("elements", elements);
    }

    @Test
    public void sendAndReceiveText() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("targetId", bobId)).setup().get();
        // The title is polled rather than read once, because the peer's nickname may not be shown
        // right after setup.
        TextView title = chat.findViewById(R.id.toolbar).findViewById(R.id.tv_title);
        waitUntil(() -> "Bob".equals(title.getText().toString()));

        KJChatKeyboard keyboard = chat.findViewById(R.id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("Hi Bob");
        // The text is sent through the keyboard's own button, found by its label, so the path from
        // the text box to the IM send is the one a user takes.
        button(keyboard, "发送").performClick();
        List<JSONObject> bobsInbox = backend.inbox(bobId);
        waitUntil(() -> !bobsInbox.isEmpty());
        // The first inbox entry must carry the IM message type, the sender's id and the typed text
        // at elements[0].text.
        assertEquals("TIM:Msg", bobsInbox.get(0).getString("objectName"));
        assertEquals(aliceId, bobsInbox.get(0).getString("senderUserId"));
        assertEquals("Hi Bob", bobsInbox.get(0).getJSONObject("content").getJSONArray("elements").getJSONObject(0).getString("text"));

        // A message from a third account to the same user is delivered first and must not appear
        // in this chat. That is why the count at the end is 2: the sent text and the peer's reply.
        backend.deliver("carol", aliceId, null, "TIM:Msg", text("Hi from Carol"));
        backend.deliver(bobId, aliceId, null, "TIM:Msg", text("Hi Alice"));
        RecyclerView list = chat.findViewById(R.id.recycle_message);
        waitUntil(() -> texts(list).contains("Hi Bob") && texts(list).contains("Hi Alice"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void historyKeepsMessagesOfTheSameSecond() throws Exception {
        while (System.currentTimeMillis() % 1000 > 500) Thread.sleep(20);
        backend.deliver(bobId, aliceId, null, "TIM:Msg", text("One"));
        backend.deliver(bobId, aliceId, null, "TIM:Msg", text("Two"));
        // Waits until the SDK's local conversation holds both messages, so the screen opened
        // afterwards loads them from history. Both texts must show, with neither replacing the
        // other.
        waitUntil(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, bobId).getLastMsgs(9).size() == 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("targetId", bobId)).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycle_message);
        waitUntil(() -> texts(list).contains("One") && texts(list).contains("Two"));
    }

    @Test
    public void anotherUserSignedInUsesItsOwnStore() {
        UserBase cached = new UserBase();
        cached.setUserId(bobId);
        // The cached profile is saved into the store that is current while the first user is
        // signed in. That store's instance is kept for the comparison below.
        DatabaseManager.getInstance().getDatabase().save(cached);
        LiteOrm alices = DatabaseManager.getInstance().getDatabase();
        ImManager.getInstance().login2(signIn("bob"), RuntimeEnvironment.getApplication());
        // Logging in a second user swaps the database instance. Once it differs, a lookup of the
        // same id must find nothing, because the cached row lives only in the earlier store.
        waitUntil(() -> DatabaseManager.getInstance().getDatabase() != alices);
        assertNull(UserManager.getInstance().findUserBase(bobId));
    }
}
