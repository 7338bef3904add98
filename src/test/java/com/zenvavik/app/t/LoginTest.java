/*
 * Drives the login host through two ViewPager pages: index 1 for login and index 0 for register.
 * Each test grants the permissions the host needs, fills the form and taps the button. It then
 * waits for a started activity and checks that it is MainActivity and that UserManager now holds
 * the new user. Registering also reads the SMS code the backend recorded for the phone number.
 */
package com.zenvavik.app.t;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.main.ui.activity.LoginActivity;
import com.zenvavik.app.user.ui.fragment.RegisterFragment;
import com.zenvavik.backend.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's login host: its pages register, login and more, as WebViewActivity opens it to log in. */
public class LoginTest extends TAppTest {

    private LoginActivity open() {
        // Granted before the activity is built, so its permission checks already pass during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private static int page(LoginActivity login) {
        return ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void loginOpensMainAndClosesTheHost() {
        LoginActivity login = open();
        // The host opens on the login page, index 1, not on the first page.
        assertEquals(1, page(login));
        ((EditText) login.findViewById(R.id.et_uerid)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the started intent in place for the get call that follows.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login both starts MainActivity and finishes the host.
        assertTrue(login.isFinishing());
        assertEquals("Alice", UserManager.getInstance().getCurrentUser().getNickname());
    }

    @Test
    public void registerPageSignsUpWithTheSmsCode() {
        LoginActivity login = open();
        login.findViewById(R.id.tv_register).performClick();
        waitUntil(() -> page(login) == 0);
        View register = null;
        // Picks the view of the RegisterFragment among the attached fragments. This runs only
        // after the pager has reached page 0.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) register = f.getView();
        }
        ((EditText) register.findViewById(R.id.et_phone)).setText("15500000011");
        register.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> UserRoutes.lastSms(backend, "15500000011") != null);
        // The code typed in is the last four characters of the recorded SMS text; for example, a
        // message ending in 4821 gives 4821.
        String sms = UserRoutes.lastSms(backend, "15500000011");
        ((EditText) register.findViewById(R.id.et_code)).setText(sms.substring(sms.length() - 4));
        ((EditText) register.findViewById(R.id.et_password)).setText("secret1");
        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("15500000011", UserManager.getInstance().getCurrentUser().getPhone());
    }
}
