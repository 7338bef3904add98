/*
 * Covers the two pages of the login host that need an SMS code: registering a new phone account
 * and resetting a password. page opens a fresh LoginActivity into the login field, taps a link and
 * returns the view of the fragment of the wanted class. askCode fills the phone, requests a code
 * and takes the code from the message the backend recorded for that phone, and type fills the code
 * and password. The tests then tap the page's submit button and check the toast, the started
 * activity and the backend's user record.
 */
package com.zenvavik.app.user;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.LoginActivity;
import com.zenvavik.app.user.ui.fragment.FindPasswordFragment;
import com.zenvavik.app.user.ui.fragment.RegisterFragment;
import com.zenvavik.backend.Backend;
import com.zenvavik.backend.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering with a phone and resetting a password, both with an SMS code. */
public class RegisterTest extends AppTest {

    /**
     * page sets this, so that tests can still read the host's pager and started activities after
     * the helpers return.
     */
    private LoginActivity login;

    /** Opens the login host and goes to the page that the login page's link leads to. */
    private View page(int link, Class<? extends Fragment> page) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        // This wait is met at once. It is used only for the queued work it lets run before the
        // fragments are searched.
        waitUntil(() -> true);
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given class wins, and its root view is where the helpers
            // look for fields.
            if (page.isInstance(f)) return f.getView();
        }
        // If no fragment has that class, the link did not lead to the page, and the test fails
        // with the page's simple name.
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Types the phone, asks for a code and reads the SMS the stand-in sent to that phone. */
    private String askCode(View page, String phone) {
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> UserRoutes.lastSms(backend, phone) != null);
        String sms = UserRoutes.lastSms(backend, phone);
        // The code is the message's last four characters, so a message ending in 4821 gives 4821.
        // A code of any other length would be cut wrongly.
        return sms.substring(sms.length() - 4);
    }

    private static void type(View page, String code, String password) {
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() {
        View page = page(R.id.tv_register, RegisterFragment.class);
        // The register page is pager index 0, and the login page is index 1.
        assertEquals(0, ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem());
        type(page, askCode(page, "15500000001"), "secret1");
        page.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("15500000001", UserManager.getInstance().getUser().getPhone());
        // The new account can be looked up by its phone, and it holds the MD5 of the chosen
        // password.
        assertEquals(Backend.md5("secret1"), backend.findUser("15500000001").getString("password"));
    }

    @Test
    public void wrongSmsCodeShowsTheServersError() {
        View page = page(R.id.tv_register, RegisterFragment.class);
        String code = askCode(page, "15500000002");
        // Picks a code sure to differ from the real one: 2222 if the real code is 1111, otherwise
        // 1111.
        type(page, code.equals("1111") ? "2222" : "1111", "secret1");
        page.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not create an account for that phone.
        assertNull(backend.findUser("15500000002"));
    }

    @Test
    public void emptyFieldsShowTheirMessages() {
        View page = page(R.id.tv_register, RegisterFragment.class);
        page.findViewById(R.id.btn_get_code).performClick();
        // This is checked right after the click with no wait, because the empty phone is refused
        // before any request.
        assertEquals(login.getString(R.string.empty_number), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_phone)).setText("15500000003");
        type(page, "", "secret1");
        page.findViewById(R.id.btn_register).performClick();
        // The empty code is likewise refused on the spot, with its own message.
        assertEquals(login.getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        View page = page(R.id.tv_find_password, FindPasswordFragment.class);
        type(page, askCode(page, "13800000001"), "newpass1");
        page.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> login.getString(R.string.reset_password_success).equals(ShadowToast.getTextOfLatestToast()));
        // After a reset the host goes back to the login page at index 1.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.viewpager)).getCurrentItem());
        // The reset is checked on alice's record, so the phone used above must belong to alice in
        // the backend's data.
        assertEquals(Backend.md5("newpass1"), backend.findUser("alice").getString("password"));
    }
}
