/*
 * Robolectric tests of QQ sign-in and of binding on the account screen. They are driven by the
 * sharesdk.account system property, which gives the third-party account as a uid, a nickname and
 * an avatar URL separated by bars. The tests check the backend's binding records through
 * UserRoutes and the QQ status label. That label reads the bind string while a binding exists and
 * the unbind string while none does. A failed load of the bindings must not block binding, and an
 * authorization error must close the wait dialog and show a toast.
 */
package com.zenvavik.app.user;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.user.ui.activity.AccountActivity;
import com.zenvavik.app.user.ui.activity.LoginActivity;
import com.zenvavik.app.user.ui.fragment.LoginFragment;
import com.zenvavik.backend.Backend;
import com.zenvavik.backend.UserRoutes;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with a QQ account, binding and unbinding one in the account screen. */
public class ThirdPartyTest extends AppTest {

    @After
    public void forgetAccount() {
        // Cleared after each test so an account set by one test does not leak into the next
        // through JVM-wide system properties.
        System.clearProperty("sharesdk.account");
    }

    @Test
    public void qqSignInMakesAnAccountAndOpensMain() {
        // Fields are split on the bars: a uid, the nickname checked below, and an avatar URL.
        System.setProperty("sharesdk.account", "qq-7001|Carol QQ|http://q.example/carol.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qq).performClick();
        // The started screen is polled for and then consumed by the assertion.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        User user = UserManager.getInstance().getUser();
        assertEquals("Carol QQ", user.getNickname());
        // The only binding record must carry type 6 and point at the account that was just
        // created.
        assertEquals(6, UserRoutes.bindings(backend).get(0).getIntValue("thirdPartyType"));
        assertEquals(user.getUserId(), UserRoutes.bindings(backend).get(0).getString("biuUserId"));

        // without a phone, the only sign-in can't be unbound
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView status = account.findViewById(R.id.tv_qq_status);
        // An account made through QQ has only that binding and no phone. The click therefore just
        // shows the toast, and the binding count stays at 1.
        waitUntil(() -> status.getText().toString().equals(account.getString(R.string.bind)));
        account.findViewById(R.id.layout_bind_qq).performClick();
        assertEquals("未绑定手机,且只绑定单一平台", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserRoutes.bindings(backend).size());
    }

    @Test
    public void bindAndUnbindQqInTheAccountScreen() {
        // An existing account with no QQ binding, so the label starts at the unbind string.
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        System.setProperty("sharesdk.account", "qq-7002|Alice QQ|http://q.example/alice.png");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView status = account.findViewById(R.id.tv_qq_status);
        waitUntil(() -> status.getText().toString().equals(account.getString(R.string.unbind)));
        // The first click binds the account from the property and the second removes it; each step
        // waits for the label to flip.
        account.findViewById(R.id.layout_bind_qq).performClick();
        waitUntil(() -> status.getText().toString().equals(account.getString(R.string.bind)));
        // The stored uid is the first field of the property.
        assertEquals("qq-7002", UserRoutes.bindings(backend).get(0).getString("uid"));
        account.findViewById(R.id.layout_bind_qq).performClick();
        waitUntil(() -> status.getText().toString().equals(account.getString(R.string.unbind)));
        assertTrue(UserRoutes.bindings(backend).isEmpty());
    }

    @Test
    public void bindingWorksWhenTheBoundAccountsFailedToLoad() {
        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        System.setProperty("sharesdk.account", "qq-7002|Alice QQ|http://q.example/alice.png");
        // Loading the bindings fails with Backend.Fail. The click comes without waiting for the
        // label, and the binding must still be made.
        backend.route("/user/getThirdPartyInfos", c -> {
            throw new Backend.Fail(1, "busy");
        });
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.layout_bind_qq).performClick();
        TextView status = account.findViewById(R.id.tv_qq_status);
        waitUntil(() -> status.getText().toString().equals(account.getString(R.string.bind)));
        assertEquals("qq-7002", UserRoutes.bindings(backend).get(0).getString("uid"));
    }

    @Test
    public void authorizationErrorClosesTheWaitAndSaysSo() {
        // the sign-in stand-in never fails, so each screen gets the error as the SDK hands it on
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qq).performClick();
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginFragment).findFirst().get();
        // The fragment is taken from the login screen's manager after the click opened its wait
        // dialog. onError must close that dialog and show the login-failed toast.
        fragment.onError(qq, Platform.ACTION_AUTHORIZING, new Throwable("denied"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        UserManager.getInstance().setUser(JSON.parseObject(backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView status = account.findViewById(R.id.tv_qq_status);
        waitUntil(() -> status.getText().toString().equals(account.getString(R.string.unbind)));
        account.findViewById(R.id.layout_bind_qq).performClick();
        // The same error on the account screen after a bind click must close the dialog and show
        // the general failure toast.
        account.onError(qq, Platform.ACTION_AUTHORIZING, new Throwable("denied"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(account.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }
}
