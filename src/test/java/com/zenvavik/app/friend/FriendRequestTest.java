/*
 * Runs the friend-request flow on Robolectric, with Alice signed in and MainActivity started. The
 * helper request() makes another user post a request through the backend. The app stores it
 * through FriendRequestDao, and the tests then act on it from the contacts tab, NewFriendActivity,
 * RequestVerifyActivity or SendVerifyActivity. Each test checks three places together: the screen
 * (rows, toasts, whether the activity finishes), the stored request and its status, and the
 * backend's friend lists plus the operation code sent back to the requester's inbox. Accepting is
 * expected to send "1", refusing to send "2" and store status 2, and a refusal that cannot be sent
 * keeps status 0.
 */
package com.zenvavik.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.FriendRequest;
import com.zenvavik.app.db.dao.FriendRequestDao;
import com.zenvavik.app.friend.ui.NewFriendActivity;
import com.zenvavik.app.friend.ui.RequestVerifyActivity;
import com.zenvavik.app.friend.ui.SendVerifyActivity;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend requests arrive as contact notifications, are listed under "new friends", accepted, refused or reported. */
public class FriendRequestTest extends AppTest {

    /**
     * Posts as the named sender an op "0" message to the target id. The sender's own user id
     * doubles as msgId, and both view flags are "1".
     */
    private void request(String from, String to, String memo) throws Exception {
        String fromId = backend.findUser(from).getString("userId");
        Users.call(backend, from, "/friend/enhanceFriendOpMsg", "senderId", fromId, "targetId", to, "op", "0",
                "memo", memo, "senderView", "1", "targetView", "1", "msgId", fromId);
    }

    /**
     * Takes the last message in the inbox list and reads its content's operation code. An empty
     * inbox makes get(-1) throw, so call it only after something was sent.
     */
    private static String operationSentTo(List<JSONObject> inbox) {
        return inbox.get(inbox.size() - 1).getJSONObject("content").getString("operation");
    }

    @Test
    public void requestsAreListedThenAcceptedOrRefused() throws Exception {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        String carol = Users.add(backend, "carol", "13800000003", "Carol");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        request("bob", alice, "Hi, I am Bob");
        request("carol", alice, "Carol here");
        FriendRequestDao requests = new FriendRequestDao(main);
        // Waits for both stored rows and also for Carol's nick name, not just her row, so the list
        // below has a name to show for her.
        waitUntil(() -> requests.getFriendRequestByFromId(bob).size() == 1 && requests.getFriendRequestByFromId(carol).size() == 1
                && requests.getFriendRequestByFromId(carol).get(0).getNickName() != null);

        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The contact fragment is found by a tag equal to the contact string, and it only exists
        // once the tab switch has been carried out.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.contact)) != null);
        ListView contacts = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.contact))
                .getView().findViewById(R.id.listview_contact);
        // Adapter position 1 of the contact list is the entry that opens the new-friends screen,
        // as the instanceof check right after confirms.
        contacts.getAdapter().getView(1, null, contacts).performClick();
        Activity newFriends = follow(main);
        assertTrue(newFriends instanceof NewFriendActivity);
        RecyclerView rows = newFriends.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        View bobsRow = rows.getChildAt(0);
        // Bob's request is row 0 and shows his name followed by his memo.
        assertTrue(texts(bobsRow).startsWith("Bob | Hi, I am Bob | "));

        bobsRow.findViewById(R.id.btn_agree).performClick();
        // Accepting is checked locally first (FriendManager), then on the backend, whose friend
        // list gains Bob and whose inbox for Bob receives operation "1".
        waitUntil(() -> FriendManager.getInstance().isFriend(newFriends, bob));
        assertEquals("You are now friends", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.friendsOf(alice).contains(bob));
        assertEquals("1", operationSentTo(backend.inbox(bob)));

        rows.getChildAt(1).performClick();
        Activity verify = follow(newFriends);
        assertTrue(verify instanceof RequestVerifyActivity);
        assertTrue(texts(verify.getWindow().getDecorView()).contains("Carol here"));
        // The inform button starts another activity whose targetId extra is the requester, Carol.
        verify.findViewById(R.id.btn_inform).performClick();
        assertEquals(carol, shadowOf(verify).getNextStartedActivity().getStringExtra("targetId"));
        verify.findViewById(R.id.btn_refuse).performClick();
        // Refusing finishes the verify screen; only after that are the "2" reply, the stored
        // status 2 and the absent friendship checked.
        waitUntil(verify::isFinishing);
        assertEquals("2", operationSentTo(backend.inbox(carol)));
        FriendRequest refused = requests.getFriendRequestByFromId(carol).get(0);
        assertEquals(2, refused.getStatus());
        assertTrue(!backend.friendsOf(alice).contains(carol));
    }

    @Test
    public void refusalThatCannotBeSentSaysSo() throws Exception {
        String alice = Users.signIn(backend, "alice");
        String carol = Users.add(backend, "carol", "13800000003", "Carol");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        request("carol", alice, "Carol here");
        FriendRequestDao requests = new FriendRequestDao(main);
        waitUntil(() -> requests.getFriendRequestByFromId(carol).size() == 1);
        // From here on every /im/send call fails with code 1, so the refusal message cannot reach
        // Carol.
        backend.route("/im/send", c -> {
            throw new Backend.Fail(1, "offline");
        });
        // Opens the verify screen directly, passing the stored request as the "request" extra
        // instead of navigating through the tabs.
        RequestVerifyActivity verify = Robolectric.buildActivity(RequestVerifyActivity.class,
                new Intent().putExtra("request", requests.getFriendRequestByFromId(carol).get(0))).setup().get();
        verify.findViewById(R.id.btn_refuse).performClick();
        waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // When the send fails, the screen stays open and the stored status remains 0, so the user
        // can try again.
        assertTrue(!verify.isFinishing());
        assertEquals(0, requests.getFriendRequestByFromId(carol).get(0).getStatus());
    }

    @Test
    public void mySentRequestShowsAcceptedOnceAccepted() throws Exception {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A Friend with only its user id set is all SendVerifyActivity is given as its "user"
        // extra.
        Friend friend = new Friend();
        friend.setUserId(bob);
        // Tapping tv_action1 sends the request, which is then stored locally with Bob as its
        // target.
        Robolectric.buildActivity(SendVerifyActivity.class, new Intent().putExtra("user", friend)).setup().get()
                .findViewById(R.id.tv_action1).performClick();
        FriendRequestDao requests = new FriendRequestDao(main);
        waitUntil(() -> requests.getFriendRequestByTargetId(bob).size() == 1);
        // Bob accepts on the backend side: makeFriend followed by an op "1" message to Alice,
        // using his id as msgId.
        Users.call(backend, "bob", "/friend/makeFriend", "senderId", alice, "targetView", "1");
        Users.call(backend, "bob", "/friend/enhanceFriendOpMsg", "senderId", bob, "targetId", alice, "op", "1",
                "memo", "", "senderView", "1", "targetView", "1", "msgId", bob);
        // On receiving that message, the app updates Alice's stored outgoing request to status 1.
        waitUntil(() -> requests.getFriendRequestByTargetId(bob).get(0).getStatus() == 1);
        Activity newFriends = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        RecyclerView rows = newFriends.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 1);
        // Opened afterwards, the new-friends screen lists that single request showing the agree
        // string.
        assertTrue(texts(rows.getChildAt(0)).contains(newFriends.getString(R.string.agree)));
    }
}
