/*
 * Reaches FriendSettingActivity through a friend's profile and checks its switch and its
 * destructive actions against the Backend. The moments switch changes the view value the Backend
 * keeps for the pair. Delete and blacklist each ask for confirmation through a dialog that confirm
 * accepts. The test then checks both sides' friend lists and either the notice bob gets or the
 * request he can no longer send, and finally lifts the blacklist from the stranger screen reached
 * through BlackListActivity.
 */
package com.zenvavik.app.friend;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.friend.ui.BlackListActivity;
import com.zenvavik.app.friend.ui.FriendDetailActivity;
import com.zenvavik.app.friend.ui.FriendSettingActivity;
import com.zenvavik.app.friend.ui.StangerActivity;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.backend.Backend;
import com.zenvavik.backend.FriendRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's settings (who sees my moments, delete, blacklist) and the blacklist. */
public class FriendSettingTest extends AppTest {

    /** The settings of a friend, as his profile opens them. */
    private static Activity settingsOf(String userId) {
        // Builds the profile with the friend's id, waits for its user-id text to show that it
        // loaded, and follows its top action into the settings.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtra("friendUserId", userId);
        Activity detail = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_biuid)).getText().length() > 0);
        detail.findViewById(R.id.iv_action1).performClick();
        Activity settings = follow(detail);
        assertTrue(settings instanceof FriendSettingActivity);
        return settings;
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog, so a confirmation must have just been
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
    }

    @Test
    public void hidingMomentsThenDeletingRemovesTheFriendOnBothSides() {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        backend.befriend(alice, bob);
        // Bob is also put into the app's local friend table, copied from his Backend profile
        // through JSON into a Friend, before the settings open.
        new FriendDao(RuntimeEnvironment.getApplication()).addFriend(
                JSON.parseObject(Backend.profile(backend.findUser("bob")).toJSONString(), Friend.class));
        Activity settings = settingsOf(bob);
        CompoundButton show = settings.findViewById(R.id.btn_show);
        // Moments start out shown; unchecking the switch should set the Backend's view value for
        // alice and bob to 2.
        assertTrue(show.isChecked());
        show.setChecked(false);
        waitUntil(() -> FriendRoutes.of(backend).view(alice, bob) == 2);

        settings.findViewById(R.id.btn_delete).performClick();
        confirm();
        // peek leaves the intent in place, so the assertion below can still take it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("Friend deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.friendsOf(alice).contains(bob));
        assertFalse(backend.friendsOf(bob).contains(alice));
        assertFalse(FriendManager.getInstance().isFriend(settings, bob));
        // The deletion notice to bob gets its own wait, separate from the toast; it should carry
        // operation 3.
        waitUntil(() -> !backend.inbox(bob).isEmpty());
        assertEquals("3", backend.inbox(bob).get(0).getJSONObject("content").getString("operation"));
    }

    @Test
    public void blacklistedUserCannotAskUntilRemovedFromTheBlacklist() throws Exception {
        String alice = Users.signIn(backend, "alice");
        String bob = backend.findUser("bob").getString("userId");
        backend.befriend(alice, bob);
        Activity settings = settingsOf(bob);
        settings.findViewById(R.id.btn_add_to_black).performClick();
        confirm();
        waitUntil(() -> "Added to blacklist".equals(ShadowToast.getTextOfLatestToast()));
        // Blacklisting also ends the friendship on the Backend.
        assertFalse(backend.friendsOf(alice).contains(bob));
        // A request from bob should now be refused with code 3004, and nothing should reach
        // alice's inbox.
        assertEquals(3004, Users.call(backend, "bob", "/friend/enhanceFriendOpMsg", "senderId", bob, "targetId", alice,
                "op", "0", "memo", "Hi", "senderView", "1", "targetView", "1", "msgId", bob).getIntValue("code"));
        assertTrue(backend.inbox(alice).isEmpty());

        Activity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView rows = blacklist.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // Tapping the nickname opens bob as a stranger, whose blacklist button now removes him
        // from the blacklist.
        rows.getChildAt(0).findViewById(R.id.tv_nickname).performClick();
        Activity stranger = follow(blacklist);
        assertTrue(stranger instanceof StangerActivity);
        stranger.findViewById(R.id.btn_add_remove_from_black_list).performClick();
        waitUntil(() -> "Removed from blacklist".equals(ShadowToast.getTextOfLatestToast()));
        // Once he is removed, the add-friend button should be visible again and alice's blocked
        // list on the Backend empty.
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.btn_add_friend).getVisibility());
        assertTrue(FriendRoutes.of(backend).blocked(alice).isEmpty());
    }
}
