/*
 * Checks what the app does once its session stops being valid. A second sign-in of Alice on the
 * backend makes the open chat show the offline toast, and MainActivity offers a login on resume. A
 * signed request made with the old token sends the app to LoginActivity. A last test gives the IM
 * client a token the service refuses; Bob's message then stays in the backend inbox and is never
 * stored locally.
 */
package com.zenvavik.app.im;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.im.activity.ConversationActivity;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.user.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forced offline when the same account signs in elsewhere; and an IM token the service refuses. */
public class ChatOfflineTest extends ChatCase {

    private static ConversationActivity openChat(String targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("targetId", targetId);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    @Test
    public void signingInElsewhereKicksTheChatAndOffersRelogin() {
        signInAlice();
        ActivityController<MainActivity> main = startMain();
        ConversationActivity chat = openChat(BOB);
        // Signing Alice in again from the test is the sign-in elsewhere.
        backend.signIn(backend.findUser("alice"));
        String offline = chat.getString(R.string.is_offline);
        waitUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()));

        chat.finish();
        // Pausing and resuming MainActivity is what brings up the offline dialog once the chat is
        // gone.
        main.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(offline));
        // (a signed request of the start may have met the stale token too: only the dialog's start counts here)
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        assertTrue(follow(main.get()) instanceof LoginActivity);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void aSignedRequestWithAStaleTokenOpensTheLogin() {
        signInAlice();
        MainActivity main = startMain().get();
        backend.signIn(backend.findUser("alice"));
        ConversationActivity chat = openChat(BOB);
        // A one-element array lets the lambda hand out the intent it consumed.
        Intent[] login = new Intent[1];
        waitUntil(() -> (login[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertEquals("1001", login[0].getStringExtra("code"));
        assertTrue(chat.isFinishing() && main.isFinishing());
    }

    @Test
    public void aRefusedImTokenLeavesTheClientOffline() {
        User alice = signInAlice();
        alice.setImToken("im-forged");
        // Built directly rather than through startMain, whose wait for the onSuccess log would not
        // end with a refused token.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> logged("MainActivity", "--onTokenIncorrect--"));
        fromBob("RC:TxtMsg", new JSONObject().fluentPut("content", "are you there?"));
        // The message reaches Alice's backend inbox, but with the client offline nothing is stored
        // locally.
        assertEquals(1, backend.inbox(ALICE).size());
        assertTrue(new ChatDao(main).msglistItemList(null, "").isEmpty());
    }
}
