/*
 * Checks MainActivity's start-up work against the backend: the version check and its two update
 * dialogs, the sync of the phone's contacts and their matching to app users, and location updates.
 * Each test first sets up the backend's shop routes or the device, then signs Alice in and starts
 * MainActivity. It waits for the dialog, the synced data or the stored location before asserting.
 */
package com.zenvavik.app.main;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.friend.ContactsTest;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.app.manager.BJLocationManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.backend.ShopRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's update check, contact sync and location. */
public class BackgroundJobsTest extends AppTest {

    /**
     * Unlike ChatCase.startMain, this grants no permissions and does not wait for the IM
     * connection; tests grant what they need first.
     */
    private MainActivity openMain() {
        UserManager.getInstance().setUser(JSON.parseObject(
                backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog updateDialog() {
        // Waits for any dialog and returns the newest; it does not check that it is the update
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateMayBeDismissedAndUpdatingDownloadsTheApp() {
        // With versions (2, 1) the dialog can be dismissed; with (2, 2), in the next test, it
        // cannot and offers only update or exit.
        ShopRoutes.of(backend).setVersions(2, 1);
        MainActivity main = openMain();
        Dialog dialog = updateDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("New version") && shown.contains("Got it"));
        assertTrue(shadowOf(dialog).isCancelable());

        // The negative button here queues the download with DownloadManager; exactly one request,
        // carrying the app's download URL, is expected.
        dialog.findViewById(R.id.btn_alert_neg).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor downloads = dm.query(new DownloadManager.Query());
        assertEquals(1, downloads.getCount());
        downloads.moveToFirst();
        assertEquals("http://pf.app-backend.example/download/bj.apk",
                downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void forcedUpdateOnlyOffersUpdateOrExit() {
        ShopRoutes.of(backend).setVersions(2, 2);
        MainActivity main = openMain();
        Dialog dialog = updateDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Update") && shown.contains("Exit") && !shown.contains("Got it"));
        assertFalse(shadowOf(dialog).isCancelable());
        // In the forced dialog the positive button finishes MainActivity.
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void phoneContactsAreSyncedAndMatchedWithPlatformUsers() {
        // the phone's contacts: Bob, who uses the app, and Zed, who does not
        ContactsTest.PhoneBook.people = new String[][]{{"Bob", "13800000002"}, {"Zed", "13900000009"}};
        // The rows are set before the provider is registered under the contacts authority, so the
        // app's contact query reads them.
        Robolectric.setupContentProvider(ContactsTest.PhoneBook.class, ContactsContract.AUTHORITY);
        openMain();
        // getSyncUserData turning non-null marks the end of the sync.
        waitUntil(() -> AppInfoManager.getInstance().getSyncUserData() != null);

        // Both numbers reached the backend under Alice's userId; comparing sets makes their order
        // irrelevant.
        assertEquals(new HashSet<>(Arrays.asList("13800000002", "13900000009")),
                new HashSet<>(ShopRoutes.of(backend).phones(backend.findUser("alice").getString("userId"))));
        assertEquals(2, AppInfoManager.getInstance().getContacts().size());
        List<Friend> platformUsers = AppInfoManager.getInstance().getPlatformUserInContact();
        // Only the number of a registered user is matched, giving Bob with biuId bob; Zed stays a
        // plain contact.
        assertEquals(1, platformUsers.size());
        assertEquals("bob", platformUsers.get(0).getBiuId());
    }

    @Test
    public void deviceLocationReachesMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openMain();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is fed through the platform LocationManager, where the app's location listener
        // receives it.
        shadowOf(lm).simulateLocation(here);
        waitUntil(() -> BJLocationManager.getInstance().getLastLocation() != null);
        // The latitude must match to 1e-6, and the Location log tag must hold the exact text
        // 31.2304.
        assertEquals(31.2304, BJLocationManager.getInstance().getLastLocation().getLatitude(), 1e-6);
        assertTrue(ShadowLog.getLogsForTag("Location").stream().anyMatch(l -> l.msg.equals("31.2304")));
    }
}
