/*
 * Drives the add-friend screens end to end. A search typed into SearchActivity opens a stranger's
 * profile and then the verification screen, whose send button posts a contact notification that
 * the test reads back from the Backend inbox. Other cases check the toasts for a blocked sender,
 * an unknown user and oneself. The last case covers quick-add, where a QR code handed back through
 * CaptureActivity makes two users friends at once. Each test signs alice in first.
 */
package com.zenvavik.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.friend.ui.SearchActivity;
import com.zenvavik.app.friend.ui.SendVerifyActivity;
import com.zenvavik.app.friend.ui.StangerActivity;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.backend.FriendRoutes;
import com.zenvavik.lib.widget.BJSwitchButton;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search a user by BJ ID and send a friend request, my quick-add QR code, adding by a scanned code. */
public class AddFriendTest extends AppTest {

    /**
     * Fills the search box and fires its editor action, as the keyboard's search key would. The
     * lookup answers asynchronously, so callers wait before checking the result card or the toast.
     */
    private SearchActivity search(String key) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchByIdOpensStrangerAndSendsRequest() {
        Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        SearchActivity search = search("bob");
        View card = search.findViewById(R.id.layout_userinfo);
        // The result card stays hidden until the search reply has been handled.
        waitUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("Bob", ((TextView) search.findViewById(R.id.tv_nickname)).getText().toString());
        card.performClick();
        Activity stranger = follow(search);
        assertTrue(stranger instanceof StangerActivity);
        stranger.findViewById(R.id.btn_add_friend).performClick();
        Activity verify = follow(stranger);
        assertTrue(verify instanceof SendVerifyActivity);
        assertEquals("Hi, I am Alice", ((EditText) verify.findViewById(R.id.et_verify_message)).getText().toString());
        // After the prefilled greeting is cleared, the inbox check below expects the sent message
        // to be the default text rather than the greeting.
        verify.findViewById(R.id.iv_clear).performClick();
        assertTrue(texts(verify.getWindow().getDecorView()).contains("Hide my moments from them"));
        ((BJSwitchButton) verify.findViewById(R.id.btn_show)).setChecked(true);
        // Sends with the moments switch checked, for which the test expects senderView 0 in the
        // notification's extra JSON.
        verify.findViewById(R.id.tv_action1).performClick();
        // Finishing marks that the send completed; in the blocked case below, the screen is
        // expected to stay open.
        waitUntil(verify::isFinishing);
        assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
        // The first entry of bob's inbox on the Backend; a request carries operation 0.
        JSONObject sent = backend.inbox(bob).get(0);
        assertEquals("RC:ContactNtf", sent.getString("objectName"));
        assertEquals("0", sent.getJSONObject("content").getString("operation"));
        assertEquals("I would like to add you as a friend", sent.getJSONObject("content").getString("message"));
        assertEquals(0, JSON.parseObject(sent.getJSONObject("content").getString("extra")).getIntValue("senderView"));
    }

    @Test
    public void requestToSomeoneWhoBlockedMeShowsWhy() {
        String alice = Users.signIn(backend, "alice");
        // Puts alice on bob's blocked list on the Backend before she sends, so her request is
        // refused.
        FriendRoutes.of(backend).blocked(backend.findUser("bob").getString("userId")).add(alice);
        SearchActivity search = search("bob");
        waitUntil(() -> search.findViewById(R.id.layout_userinfo).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.layout_userinfo).performClick();
        Activity stranger = follow(search);
        stranger.findViewById(R.id.btn_add_friend).performClick();
        Activity verify = follow(stranger);
        verify.findViewById(R.id.tv_action1).performClick();
        // Waiting for any toast is enough here, because this toast is the first one the test
        // expects.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This user does not accept your friend requests", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void searchingNobodyOrOneselfShowsWhyNothingCanBeAdded() {
        Users.signIn(backend, "alice");
        SearchActivity search = search("nobody");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        search = search("alice");
        // The first search already left a toast, so waiting for a non-null text would pass at
        // once; counting two toasts waits for the second reply.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("You cannot add yourself as a friend", ShadowToast.getTextOfLatestToast());
        // Searching for oneself must leave the result card gone, so alice never reaches her own
        // stranger page.
        assertEquals(View.GONE, search.findViewById(R.id.layout_userinfo).getVisibility());
    }

    @Test
    public void myQuickCodeIsShownAndAScannedCodeMakesFriends() throws Exception {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.btn_add_friend_quick).performClick();
        // Waits for the QR view to appear in the window, then checks that an image was set on it.
        waitUntil(() -> search.getWindow().getDecorView().findViewById(R.id.iv_qrcode) != null);
        assertNotNull(((ImageView) search.getWindow().getDecorView().findViewById(R.id.iv_qrcode)).getDrawable());

        // Bob's own quick code, fetched from the Backend as bob, is what the scan will hand back.
        String bobsCode = Users.call(backend, "bob", "/user/getMyQrcode").getJSONObject("data").getString("qrc");
        search.findViewById(R.id.iv_action1).performClick();
        // The scan is started for a result. Its intent is reused twice: once to start
        // CaptureActivity with a result extra of "quick:" plus bob's code, and once to route that
        // activity's result code and data back to SearchActivity.
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        Intent scanned = new Intent(scan.intent).putExtra("result", "quick:" + bobsCode);
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scanned).setup().get();
        shadowOf(search).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitUntil(() -> "You are now friends".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.friendsOf(alice).contains(bob));
        assertTrue(FriendManager.getInstance().isFriend(search, bob));
        // The acceptance bob receives carries operation 1, where a request carries 0.
        assertEquals("1", backend.inbox(bob).get(0).getJSONObject("content").getString("operation"));
    }
}
