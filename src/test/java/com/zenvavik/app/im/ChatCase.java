/*
 * Base of the IM tests: it signs Alice in to the app, starts MainActivity and waits for its IM
 * client to connect. It lets the test act as Bob by delivering to and reading from the backend's
 * IM inboxes. The view helpers reach the chat tab, its unread badge and list rows, and read a
 * row's text from a freshly built adapter view. signInAlice must come before startMain, whose wait
 * reads the signed-in user's id.
 */
package com.zenvavik.app.im;

import android.Manifest;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Alice in the app, Bob played by the test through the IM stand-in. */
abstract class ChatCase extends AppTest {
    /**
     * IM ids of the two parties, used as sender, target and inbox keys, unlike the biuId alice
     * that is passed to findUser.
     */
    static final String ALICE = "10001";
    static final String BOB = "10002";

    /** Signs Alice in with the IM token the backend issued, as the login does. */
    protected User signInAlice() {
        User user = JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class);
        UserManager.getInstance().setUser(user);
        return user;
    }

    /** MainActivity for the signed-in user (who granted the permissions it asks for), once its IM client connected. */
    protected static ActivityController<MainActivity> startMain() {
        // Granted before setup so MainActivity finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The connection is seen only through MainActivity's log line that ends in the signed-in
        // user's id.
        waitUntil(() -> logged("MainActivity", "--onSuccess--" + UserManager.getInstance().getUser().getUserId()));
        return main;
    }

    /**
     * Substring match on any line logged under the tag; false when the tag has no lines.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Bob's client sends Alice an IM message. */
    protected void fromBob(String objectName, JSONObject content) {
        backend.deliver(BOB, ALICE, "PRIVATE", objectName, content);
    }

    /** The messages Alice's client has sent to Bob, once there are n. */
    protected List<JSONObject> toBob(int n) {
        // The inbox is read again after the wait and may then hold more than n, so callers assert
        // the exact size.
        waitUntil(() -> backend.inbox(BOB).size() >= n);
        return backend.inbox(BOB);
    }

    /** The unread badge on the chat tab's indicator. */
    static TextView chatBadge(MainActivity main) {
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        return shadowOf(shadowOf(tabs).getSpecByTag(main.getString(R.string.chating))).getIndicatorAsView()
                .findViewById(R.id.tv_msg_num);
    }

    /** Opens the chat tab and returns its conversation list. */
    static ListView chatTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        // setCurrentTab(1) selects the chat tab; the wait lets its fragment, tagged
        // R.string.chating, be found before its list is read.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.chating)) != null);
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.chating))
                .getView().findViewById(R.id.listview);
    }

    /** The texts a list row shows. */
    static String row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so rows the list has not laid out
        // can still be read.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The position of the row that shows the text, or -1. */
    static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).contains(text)) return i;
        }
        return -1;
    }
}
