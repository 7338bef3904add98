/*
 * Robolectric tests of the launch screen. It loads base configuration from the backend and, one
 * second later, opens the guide, the login screen or the main screen, depending on saved
 * preferences and whether the saved login succeeds. Storage permissions are granted before each
 * test, and startSplash drives the splash until it can navigate. next peeks at the started screen
 * without consuming it, so follow can still open it. Version values set on the backend's routes
 * make the splash show an update dialog instead, and a denied permission result ends it.
 */
package com.zenvavik.app.t;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.main.ui.activity.LoginActivity;
import com.zenvavik.app.main.ui.activity.SplashActivity;
import com.zenvavik.app.main.ui.activity.StartActivity;
import com.zenvavik.backend.ApiRoutes;
import com.zenvavik.backend.Backend;
import com.zenvavik.lib.utils.BJPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's start: base info (countries, versions), the guide on first launch, the saved account's login. */
public class SplashTest extends TAppTest {

    /**
     * Set by startSplash and kept so that next and follow can inspect what the splash started.
     */
    private Activity splash;

    @Before
    public void storageAllowed() {
        // Granted up front so the splash does not stop at a permission prompt; the denial test
        // overrides this for its own run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the splash; it loads the base info, then goes on a second later. */
    private void startSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> AppConfig.getInstance().getMobileInfo() != null);
        // idleFor moves the main looper's clock forward one second, which runs the delayed
        // navigation step without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The screen the splash goes to. */
    private String next() {
        // Peeking leaves the intent in place, so a later follow on the same splash still sees it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).peekNextStartedActivity().getComponent().getClassName();
    }

    /** An earlier start's guide seen and login saved (biuId and password hash). */
    private static void saved(String biuId, String password) {
        // Marks the guide as seen in the file named by the empty string and stores the account id
        // in "bj". It then stores Backend.md5 of the password under a key equal to that id, so key
        // "bob" holds the hash of "bob123".
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "", "isFirst", false);
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "bj", "biuId", biuId);
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "bj", biuId, Backend.md5(password));
    }

    /** Without an account the guide leads to the login host, whose login opens R's main (LoginTest). */
    @Test
    public void firstLaunchShowsTheGuideThenLogin() {
        startSplash();
        Activity guide = follow(splash);
        assertTrue(guide instanceof StartActivity);
        // The config loaded before navigation must hold exactly two country entries.
        assertEquals(2, AppConfig.getInstance().getMobileInfo().getCountryInfoList().size());
        ViewPager pager = guide.findViewById(R.id.guide_container);
        // Jumps to the last guide page, then clicks the pager's last child. That click must start
        // the login screen and clear the first-launch flag.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitUntil(() -> true);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The read defaults to true, so only a written false passes.
        assertFalse(BJPreferenceHelper.readBoolean(guide, "", "isFirst", true));
    }

    @Test
    public void savedAccountLogsInBeforeMain() {
        saved("bob", "bob123");
        startSplash();
        // A hash that matches the backend's password makes the splash log in before it starts
        // main, so the current user is already set at that point.
        assertEquals(MainActivity.class.getName(), next());
        assertEquals("Bob", UserManager.getInstance().getCurrentUser().getNickname());
        assertTrue(follow(splash) instanceof MainActivity);
    }

    @Test
    public void staleSavedPasswordLeadsToLogin() {
        saved("bob", "old password");
        startSplash();
        // A hash that no longer matches sends the splash to login and leaves no current user.
        assertEquals(LoginActivity.class.getName(), next());
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    @Test
    public void versionBelowTheLowestMustUpdate() {
        ApiRoutes.of(backend).setVersion(3, "1.2", 2);
        startSplash();
        // Nothing is started while the update dialog is up. The dialog's text is searched across
        // its whole decor view.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("需要更新"));
    }

    @Test
    public void recommendedUpdateWaitsForAnAnswer() {
        ApiRoutes.of(backend).setVersion(3, "1.2", 1);
        startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("建议更新"));
        // Back on this dialog must not dismiss it, so the splash waits until the user answers.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void deniedStorageClosesTheSplash() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission result is fed in directly with both entries denied, and the splash must
        // then finish itself.
        splash.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }
}
