/*
 * Checks the contacts tab of MainActivity and the phone-contacts screen behind it. PhoneBook is
 * registered as the contacts provider and answers every query with rows built from its static
 * people array, so the test decides what the app reads from the address book. contactsTab switches
 * the tab host to the contacts fragment and returns its list, where fixed rows come before friends
 * sorted under letters. Rows are read through the adapter's getView and texts, and clicks are
 * followed into FriendDetailActivity or ContactActivity.
 */
package com.zenvavik.app.friend;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.friend.ui.ContactActivity;
import com.zenvavik.app.friend.ui.FriendDetailActivity;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.app.manager.FriendManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab's friend list under its letters (again after another tab), the phone's contacts marked and invited. */
public class ContactsTest extends AppTest {

    /** The phone's address book as the contacts provider answers the app's query. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each entry is a name and a number. Tests assign this array before registering the
         * provider; with the empty default, queries return a cursor with no rows.
         */
        public static String[][] people = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever columns the app asks for, and the rows below fill them by
            // position, so the projection must have exactly five columns; MatrixCursor rejects a
            // row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < people.length; i++) {
                // Positions 0 and 4 get the 1-based index, 1 and 3 the name, and 2 the number; for
                // Bob at index 0 the row is 1, Bob, his number, Bob, 1.
                cursor.addRow(new Object[]{i + 1, people[i][0], people[i][1], people[i][0], i + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Index 2 is the tab whose fragment is tagged with the contact string. That fragment is
     * created when the tab is shown, so the lookup waits for it.
     */
    private static ListView contactsTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.contact)) != null);
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.contact))
                .getView().findViewById(R.id.listview_contact);
    }

    @Test
    public void contactsTabListsFriendsUnderTheirLetters() {
        String alice = Users.signIn(backend, "alice");
        backend.befriend(alice, backend.findUser("bob").getString("userId"));
        backend.befriend(alice, Users.add(backend, "zhangwei", "13800000004", "张伟"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until both friends from the Backend are in the app's friend list before the tab is
        // drawn.
        waitUntil(() -> FriendManager.getInstance().getFriendCount(main) == 2);
        ListView list = contactsTab(main);
        ListAdapter rows = list.getAdapter();
        // Two friends plus three fixed rows make five. Row 1 is the new-friends entry and row 2
        // the phone-contacts entry, as the other tests use them, and friends start at row 3 in
        // letter order.
        assertEquals(5, rows.getCount());
        assertTrue(texts(rows.getView(1, null, list)).startsWith("新朋友"));
        assertTrue(texts(rows.getView(3, null, list)).startsWith("B | Bob | "));
        // The Chinese name is expected under Z, after Bob under B.
        assertTrue(texts(rows.getView(4, null, list)).startsWith("Z | 张伟 | "));
        rows.getView(3, null, list).findViewById(R.id.layout_root).performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof FriendDetailActivity);
        assertEquals(backend.findUser("bob").getString("userId"), detail.getIntent().getStringExtra("friendUserId"));
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Idling once lets the switch to another tab happen; after returning, the list must still
        // hold five rows, neither doubled nor empty.
        waitUntil(() -> true);
        assertEquals(5, contactsTab(main).getAdapter().getCount());
    }

    @Test
    public void phoneContactsMarkFriendsAndInviteTheOthers() {
        // Bob is already alice's friend and Carol is not, so one row should be marked and the
        // other should offer an invite.
        PhoneBook.people = new String[][]{{"Bob", "13800000002"}, {"Carol", "13900000009"}};
        // Registered under the contacts authority so the app's address-book query reaches
        // PhoneBook; the permission grant lets the app read it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String alice = Users.signIn(backend, "alice");
        backend.befriend(alice, backend.findUser("bob").getString("userId"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until AppInfoManager holds synced user data before the tab is opened.
        waitUntil(() -> AppInfoManager.getInstance().getSyncUserData() != null);
        ListView tab = contactsTab(main);
        tab.getAdapter().getView(2, null, tab).performClick();
        Activity phone = follow(main);
        assertTrue(phone instanceof ContactActivity);
        ListView list = phone.findViewById(R.id.listview_contact);
        waitUntil(() -> list.getAdapter() != null);
        View bob = list.getAdapter().getView(0, null, list);
        View carol = list.getAdapter().getView(1, null, list);
        assertTrue(texts(bob).startsWith("B | Bob | 13800000002"));
        // A friend's row hides the action button, while a stranger's row shows it.
        assertEquals(View.GONE, bob.findViewById(R.id.btn_action).getVisibility());
        assertTrue(texts(carol).startsWith("C | Carol | 13900000009"));
        carol.findViewById(R.id.btn_action).performClick();
        // The invite goes through ShareSDK; the test reads back the text of the last share, a
        // greeting that carries alice's name.
        assertEquals("大家好,我是Alice", ShareSDK.getLastShareParams().getText());
        bob.findViewById(R.id.layout_root).performClick();
        // Tapping a friend's row opens their detail screen with that friend's userId.
        assertEquals(backend.findUser("bob").getString("userId"), follow(phone).getIntent().getStringExtra("friendUserId"));
    }
}
