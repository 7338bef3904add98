/*
 * Walks through the settings screen: logging out, the guest having to set a password and bind a
 * phone before logging out, clearing the cache, sending feedback, and the about and terms pages.
 * openSettings signs a user in on the backend, stores the user in UserManager and opens
 * SettingActivity. confirmDialog taps the positive button of the latest dialog, after any action
 * that asks for confirmation. Each test follows the activities the screen starts and checks local
 * state, such as the database, preferences and files, or the records the backend keeps.
 */
package com.zenvavik.app.user;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.Friend;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.db.dao.FriendDao;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.BJAboutActivity;
import com.zenvavik.app.user.ui.activity.LoginActivity;
import com.zenvavik.app.user.ui.activity.SettingActivity;
import com.zenvavik.app.user.ui.activity.SettingEditActivity;
import com.zenvavik.backend.Backend;
import com.zenvavik.backend.UserRoutes;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.utils.BJPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the settings screen: log out, clear the cache, feedback, about and terms. */
public class SettingsTest extends AppTest {

    private SettingActivity openSettings(String id) {
        // The backend's sign-in JSON is parsed into User, so that UserManager holds the same kind
        // of user a real login leaves.
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser(id)).toJSONString(), User.class));
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void confirmDialog() {
        // Only the most recent dialog is used, so this must be called right after the action that
        // shows it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
    }

    @Test
    public void logoutClearsTheDatabaseClosesEveryScreenAndOpensLogin() throws Exception {
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Friend bob = new Friend();
        // A friend row is stored first so the test can see the logout empty the local friends
        // table.
        bob.setUserId("10002");
        new FriendDao(main).addFriend(bob);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        waitUntil(() -> main.findViewById(R.id.layout_setting) != null);
        main.findViewById(R.id.layout_setting).performClick();
        Activity settings = follow(main);
        // For a signed-in user, logout starts the login screen with no confirmation. The guest
        // test below gets a dialog at this point.
        settings.findViewById(R.id.layout_exit_login).performClick();
        assertTrue(follow(settings) instanceof LoginActivity);
        // Logout finishes both the main screen and settings, not only the top one.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertTrue(new FriendDao(main).getDao().queryForAll().isEmpty());
        // With true as the default, this passes only if isAuto was written as false.
        assertFalse(BJPreferenceHelper.readBoolean(main, "bj", "isAuto", true));
    }

    @Test
    public void guestSetsAPasswordAndBindsAPhoneBeforeLoggingOut() {
        // the guest of "just looking", with the hash the app keeps for it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_look).performClick();
        // getNextStartedActivity takes the started main intent off the queue, so that settings'
        // own started activity is the one followed later.
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        String guest = UserManager.getInstance().getUser().getUserId();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A guest's logout first asks for confirmation, and confirming leads to the edit screen
        // instead of login.
        settings.findViewById(R.id.layout_exit_login).performClick();
        confirmDialog();
        Activity edit = follow(settings);
        assertTrue(edit instanceof SettingEditActivity);
        ((EditText) edit.findViewById(R.id.et_new_password)).setText("guest123");
        ((EditText) edit.findViewById(R.id.et_confirm_new_password)).setText("guest123");
        edit.findViewById(R.id.btn_save_change).performClick();
        // Once the password is saved, a dialog showing the no_bind_phone text appears, and the
        // wait matches on that text.
        waitUntil(() -> edit.getString(R.string.no_bind_phone).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg)).getText().toString()));
        confirmDialog();
        ((EditText) edit.findViewById(R.id.et_number)).setText("13900000030");
        edit.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> UserRoutes.lastSms(backend, "13900000030") != null);
        String sms = UserRoutes.lastSms(backend, "13900000030");
        ((EditText) edit.findViewById(R.id.et_phone_code)).setText(sms.substring(sms.length() - 4));
        edit.findViewById(R.id.btn_finish).performClick();
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertTrue(follow(edit) instanceof LoginActivity);
        // users is keyed by the guest's user ID, read before logout. Both the password hash and
        // the phone end up on that same record.
        assertEquals(Backend.md5("guest123"), backend.users.get(guest).getString("password"));
        assertEquals("13900000030", backend.users.get(guest).getString("phone"));
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        SettingActivity settings = openSettings("alice");
        File photo = new File(BJPhotoUtil.getPhotoPath(), "p.jpg");
        // The second cache location is the folder in external storage named by the screen's own
        // constant.
        File cacheDir = new File(Environment.getExternalStorageDirectory(), SettingActivity.PIC_CACHE_CACHE_PATH);
        cacheDir.mkdirs();
        File image = new File(cacheDir, "12345");
        // Non-empty files of 2048 and 4096 bytes give the clean-up real data to delete.
        Files.write(photo.toPath(), new byte[2048]);
        Files.write(image.toPath(), new byte[4096]);
        settings.findViewById(R.id.layout_clean_cache).performClick();
        confirmDialog();
        // Both files are gone as soon as the confirmation is tapped, and this is checked without
        // waiting.
        assertFalse(photo.exists() || image.exists());
        assertEquals(settings.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentAndStored() {
        SettingActivity settings = openSettings("alice");
        settings.findViewById(R.id.layout_feed_back).performClick();
        Activity feedback = follow(settings);
        ((EditText) feedback.findViewById(R.id.et_commit_feed)).setText("The chat list is slow");
        feedback.findViewById(R.id.btn_commit_feed).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        // The backend's feedback list holds the sent text as content in its first entry.
        assertEquals("The chat list is slow", UserRoutes.feedback(backend).get(0).getString("content"));
    }

    @Test
    public void aboutShowsTheServersTextAndLinksToTheTerms() {
        SettingActivity settings = openSettings("alice");
        settings.findViewById(R.id.layout_about_zenvavik).performClick();
        Activity about = follow(settings);
        TextView version = about.findViewById(R.id.tv_zenvavik_version);
        // The version text comes from the server, so the test waits until it has the expected
        // prefix.
        waitUntil(() -> version.getText().toString().startsWith("Zenvavik for Android"));
        about.findViewById(R.id.tv_click).performClick();
        Activity terms = follow(about);
        assertTrue(terms instanceof BJAboutActivity);
        WebView page = terms.findViewById(R.id.webview_about_zenvavik);
        // The URL is read through the shadow's last loaded URL, since the test web view does not
        // render the page.
        assertEquals("http://pf.app-terms.example/html/aggrement.html", shadowOf(page).getLastLoadedUrl());
    }
}
