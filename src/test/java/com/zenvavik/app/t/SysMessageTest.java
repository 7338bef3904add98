/*
 * Signs alice into the app and the IM client, then has the backend deliver a custom message from
 * account 10000. It then opens the system message list and checks that the single row shows the
 * message text. Tapping that row must open WebViewActivity with the message's URL.
 */
package com.zenvavik.app.t;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.ImManager;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.im.ui.SysMessageActivity;
import com.zenvavik.app.main.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's shop messages: what the service account (10000) sent, each opening its page. */
public class SysMessageTest extends TAppTest {

    @Test
    public void serviceMessagesAreListedAndOpenTheirPage() {
        User alice = signIn("alice");
        // init2 comes before login2. The test waits for isLoggedIn so the message reaches a
        // signed-in client.
        ImManager.getInstance().init2(RuntimeEnvironment.getApplication());
        ImManager.getInstance().login2(alice, RuntimeEnvironment.getApplication());
        waitUntil(() -> ImManager.getInstance().isLoggedIn());
        // The message body is itself a JSON string holding text and url. It is placed as the
        // "data" of one element of type Custom.
        String data = new JSONObject().fluentPut("text", "Order 7001 has shipped")
                .fluentPut("url", "http://www.mall.example/webapp/index.html#/order/7001").toJSONString();
        JSONArray elements = new JSONArray();
        elements.add(new JSONObject().fluentPut("type", "Custom").fluentPut("data", data));
        backend.deliver("10000", alice.getUserId(), null, "TIM:Msg", new JSONObject().fluentPut("elements", elements));
        // The toast is the only sign that the app received the message before the list page opens.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        SysMessageActivity page = Robolectric.buildActivity(SysMessageActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_message);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Order 7001 has shipped"));
        list.getChildAt(0).findViewById(R.id.root).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.mall.example/webapp/index.html#/order/7001", web.getStringExtra("URL"));
    }
}
