/*
 * Tests the account screen's three edit screens. openItem signs a backend user in, opens
 * AccountActivity, taps a row and follows to the edit screen. back hands that screen's result to
 * AccountActivity so it shows the change. Most outcomes surface only as toasts, so the tests wait
 * for the expected toast string and also check the backend record the change should reach.
 */
package com.zenvavik.app.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.AccountActivity;
import com.zenvavik.backend.Backend;
import com.zenvavik.backend.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Account and security, changing the Biu ID, the password and binding a phone. */
public class AccountSecurityTest extends AppTest {

    /**
     * Shared by openItem and back. It always holds the account screen from the latest openItem
     * call.
     */
    private AccountActivity account;

    /**
     * Sets the signed-in user before AccountActivity is built, so the screen reads that user
     * during setup.
     */
    private Activity openItem(JSONObject user, int row) {
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(user).toJSONString(), User.class));
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(row).performClick();
        return follow(account);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void savePassword(Activity edit, String old, String password, String confirm) {
        type(edit, R.id.et_old_password, old);
        type(edit, R.id.et_new_password, password);
        type(edit, R.id.et_confirm_new_password, confirm);
        edit.findViewById(R.id.btn_save_change).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the edit screen's result back to the account screen, as the system does when it finishes. */
    private void back(Activity edit) {
        // The edit screen's own intent serves as the request. The result code and data are
        // whatever the screen set before finishing.
        shadowOf(account).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void biuIdChangesOnceButNotToATakenOne() {
        // A user with no biuId yet, only a phone number and a password hash.
        JSONObject user = backend.addUser(null, "13900000010", Backend.md5("pass1234"), null);
        user.put("regInfoTrace", 4);
        Activity edit = openItem(user, R.id.layout_bujionghao);
        type(edit, R.id.et_bujionghao, "bob");
        // bob is already taken, so this attempt ends in the update_faild toast and the screen
        // stays open.
        edit.findViewById(R.id.tv_action1).performClick();
        waitUntil(() -> edit.getString(R.string.update_faild).equals(toast()));
        type(edit, R.id.et_bujionghao, "zoe");
        edit.findViewById(R.id.tv_action1).performClick();
        waitUntil(edit::isFinishing);
        back(edit);
        assertEquals("zoe", ((TextView) account.findViewById(R.id.tv_bujionghao)).getText().toString());
        assertEquals("zoe", user.getString("biuId"));
        // After one change, the row refuses a second edit and shows no_edit.
        account.findViewById(R.id.layout_bujionghao).performClick();
        assertEquals(account.getString(R.string.no_edit), toast());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOneAndTwoMatchingNewOnes() {
        Activity edit = openItem(backend.findUser("alice"), R.id.layout_change_code);
        savePassword(edit, "wrong123", "newpass1", "newpass2");
        // Mismatched new passwords give the check-error toast straight after the tap, so no wait
        // is needed.
        assertEquals(edit.getString(R.string.input_password_check_error), toast());
        savePassword(edit, "wrong123", "newpass1", "newpass1");
        waitUntil(() -> edit.getString(R.string.change_code_failed).equals(toast()));
        // A wrong old password fails on the backend and leaves the stored hash unchanged.
        assertEquals(Backend.md5("alice123"), backend.findUser("alice").getString("password"));
        savePassword(edit, "alice123", "newpass1", "newpass1");
        waitUntil(() -> edit.getString(R.string.change_code_success).equals(toast()));
        assertEquals(Backend.md5("newpass1"), backend.findUser("alice").getString("password"));
    }

    @Test
    public void phoneIsBoundWithItsSmsCodeAfterAPasswordChange() {
        Activity password = openItem(backend.findUser("alice"), R.id.layout_change_code);
        // The phone is bound after a successful password change, within the same account screen.
        savePassword(password, "alice123", "newpass1", "newpass1");
        waitUntil(() -> password.getString(R.string.change_code_success).equals(toast()));
        account.findViewById(R.id.layout_phone).performClick();
        Activity edit = follow(account);
        type(edit, R.id.et_number, "13900000020");
        edit.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> UserRoutes.lastSms(backend, "13900000020") != null);
        String sms = UserRoutes.lastSms(backend, "13900000020");
        // The code typed in is the last four characters of the recorded SMS.
        type(edit, R.id.et_phone_code, sms.substring(sms.length() - 4));
        edit.findViewById(R.id.btn_finish).performClick();
        waitUntil(edit::isFinishing);
        // Passing the result back is what makes the account screen show the new number.
        back(edit);
        assertEquals("13900000020", ((TextView) account.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals("13900000020", backend.findUser("alice").getString("phone"));
    }
}
