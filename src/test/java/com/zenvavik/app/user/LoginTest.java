/*
 * Drives the login flows end to end in Robolectric against the backend that AppTest provides: the
 * splash guide, auto-login from saved preferences, a typed ID and password, and the guest entry.
 * Two helpers do the shared UI work. leaveSplash moves to the last guide page and returns whatever
 * activity the splash starts, and typeLogin fills the two fields and taps the login button. Each
 * test then polls with waitUntil for a result that arrives later, such as a started activity, a
 * toast or a signed-in user, before it asserts.
 */
package com.zenvavik.app.user;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.BJSplashActivity;
import com.zenvavik.app.main.ui.HomeFragment;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.LoginActivity;
import com.zenvavik.backend.Backend;
import com.zenvavik.lib.utils.BJPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash and auto-login, logging in with an ID and password, "just looking". */
public class LoginTest extends AppTest {

    /** Swipes to the splash's last guide page and taps it until it leaves, as a person leaves the guide. */
    private static Activity leaveSplash(Activity splash) {
        ViewPager pager = splash.findViewById(R.id.guide_container);
        // getCount() - 1 is the last page. With the two pages the first test checks, that is index
        // 1.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The click is retried on every poll until the splash has started some activity, so the
        // helper does not depend on when the last child becomes clickable.
        waitUntil(() -> {
            pager.getChildAt(pager.getChildCount() - 1).performClick();
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // follow takes the splash and returns the activity it started, which the callers then
        // check by type.
        return follow(splash);
    }

    private static LoginActivity typeLogin(String id, String password) {
        // setup() runs the new login host through its lifecycle to resumed before the
        // three-argument overload types into it.
        return typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), id, password);
    }

    /**
     * Takes an existing login activity so a test can type into the screen the splash opened rather
     * than a new one. It returns that activity so callers can watch it for a started activity or a
     * toast.
     */
    private static LoginActivity typeLogin(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.et_uerid)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void splashWithoutSavedUserOpensLoginHost() {
        Activity splash = Robolectric.buildActivity(BJSplashActivity.class).setup().get();
        // The guide must have exactly two pages. A different count fails this assertion but not
        // leaveSplash, which reads the count itself.
        assertEquals(2, ((ViewPager) splash.findViewById(R.id.guide_container)).getAdapter().getCount());
        Activity next = leaveSplash(splash);
        assertTrue(next instanceof LoginActivity);
        // Index 1 of the login host's pager is the login page. The register tests see index 0
        // after tapping the register link.
        assertEquals(1, ((ViewPager) next.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void splashAutoLoginGoesToMain() {
        // The saved user is kept as two entries in the "bj" preferences. biuId names the user, and
        // the entry keyed by that ID holds the MD5 of the password, here alice's accepted password
        // alice123.
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "bj", "biuId", "alice");
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "bj", "alice", Backend.md5("alice123"));
        Activity splash = Robolectric.buildActivity(BJSplashActivity.class).setup().get();
        // Auto-login finishes while the splash is still showing, so the user is checked before the
        // test leaves the guide.
        waitUntil(() -> UserManager.getInstance().getUser() != null);
        assertEquals("Alice", UserManager.getInstance().getUser().getNickname());
        Activity main = leaveSplash(splash);
        assertTrue(main instanceof MainActivity);
        // The home fragment is found by a tag equal to the text of R.string.bj.
        String home = main.getString(R.string.bj);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag(home) instanceof HomeFragment);
    }

    @Test
    public void splashWithRefusedSavedLoginOpensLoginPage() {
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "bj", "biuId", "alice");
        // This hash is of a password the backend does not accept, so the saved login is refused
        // and leaving the guide leads to the login page instead of main.
        BJPreferenceHelper.write(RuntimeEnvironment.getApplication(), "bj", "alice", Backend.md5("old password"));
        Activity next = leaveSplash(Robolectric.buildActivity(BJSplashActivity.class).setup().get());
        assertTrue(next instanceof LoginActivity);
        assertEquals(1, ((ViewPager) next.findViewById(R.id.viewpager)).getCurrentItem());
        // Types into the login screen the splash opened, which shows that it still works after a
        // refused auto-login.
        LoginActivity login = typeLogin((LoginActivity) next, "alice", "alice123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(follow(login) instanceof MainActivity);
    }

    @Test
    public void loginWithIdAndPasswordOpensMain() {
        LoginActivity login = typeLogin("alice", "alice123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals("alice", UserManager.getInstance().getUser().getBiuId());
        // A successful login writes the password hash under the user's ID, the same entry that
        // auto-login reads.
        assertEquals(Backend.md5("alice123"), BJPreferenceHelper.readString(login, "bj", "alice", null));
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = typeLogin("alice", "wrong");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The check uses contains, so the toast may carry other text around the server's message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wrong ID or password"));
        // No activity has been started, so a refused login stays on the login screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void justLookingSignsInAsGuest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_look).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(follow(login) instanceof MainActivity);
        // The test tells the guest apart only by getRegInfoTrace() being 2.
        assertEquals(2, UserManager.getInstance().getUser().getRegInfoTrace());
    }
}
