/*
 * Signs a backend user in, opens MainActivity and checks the home list's rows. It covers the
 * user's own shop, a shop recommended after a new friendship, the seller button's blur screen, and
 * the entrances a user without shop or friends sees. openMain sets the user in UserManager before
 * the activity is built, so the screen loads for that user. Rows are read only after rows() has
 * waited for the expected count and laid the list out. A refresh is started by calling the
 * layout's handler directly, not by a touch gesture.
 */
package com.zenvavik.app.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.common.TestBlurActivity;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.main.ui.MainActivity;
import com.zenvavik.app.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home page with the user's shop and the shops recommended to him; an empty home page. */
public class HomePageTest extends AppTest {

    private MainActivity openMain(String biuId) {
        // The sign-in response is turned into text and parsed back as a User, so UserManager holds
        // the fields the backend returned for this user.
        UserManager.getInstance().setUser(JSON.parseObject(
                backend.signIn(backend.findUser(biuId)).toJSONString(), User.class));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the home list to hold the given number of rows and lays all of them out. */
    private static String rows(RecyclerView list, int count) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // An exact 1080 by 20000 box gives every row room on screen, so the RecyclerView binds a
        // view for each and texts() can read all of them; a short list height would leave later
        // rows without views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    /**
     * A pull on the list at its top, as the pull-to-refresh layout hands it to the screen's handler on release (its
     * header animation would need a running clock).
     */
    private static void pull(PtrFrameLayout frame, View content) throws Exception {
        // The handler is a private field of PtrFrameLayout, so it is read by reflection; if the
        // library renames the field, getDeclaredField throws and the test fails here.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(frame);
        // checkCanDoRefresh must accept the pull, as it would for a list at its top, before
        // onRefreshBegin runs; a screen that refuses the pull fails the test here instead of
        // refreshing anyway.
        assertTrue(handler.checkCanDoRefresh(frame, content, frame.getHeaderView()));
        handler.onRefreshBegin(frame);
    }

    @Test
    public void pullToRefreshShowsOwnShopAndShopsFriendsBoughtFrom() throws Exception {
        MainActivity main = openMain("bob");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Before the friendship there are three rows, one of them the signed-in user's own
        // approved shop.
        String shown = rows(list, 3);
        assertTrue(shown, shown.contains("Bob's Tea House") && shown.contains("Ship:3") && shown.contains("Approved"));
        assertEquals("Manage my shop", ((TextView) main.findViewById(R.id.tv_shop_status)).getText().toString());

        // Alice, who bought at Dave's, becomes Bob's friend: a pull to refresh recommends Dave's shop.
        backend.befriend(backend.findUser("bob").getString("userId"), backend.findUser("alice").getString("userId"));
        // The friendship was added after the first load, so only a reload from the backend can
        // show its effect.
        pull(main.findViewById(R.id.ptr_layout_main), list);
        // The count goes from 3 to 4; the added row is the recommended shop with its seller, the
        // friend count and goods prices.
        shown = rows(list, 4);
        assertTrue(shown, shown.contains("Dave's Books") && shown.contains("Seller: Dave")
                && shown.contains("1 friends bought here") && shown.contains("$4.50") && shown.contains("$7.00"));

        main.findViewById(R.id.btn_seller).performClick();
        // The blur screen counts only if its result image actually has a drawable.
        Activity blur = follow(main);
        assertTrue(blur instanceof TestBlurActivity);
        assertNotNull(((ImageView) blur.findViewById(R.id.iv_blur_result)).getDrawable());
    }

    @Test
    public void withoutShopOrFriendsOnlyTheEntrancesShow() {
        // This user has no shop and no friends in this test, so the three rows hold only the
        // entrances.
        MainActivity main = openMain("alice");
        String shown = rows((RecyclerView) main.findViewById(R.id.recyclerView), 3);
        assertTrue(shown, shown.contains("Already 3 sellers have opened a shop here"));
        assertTrue(shown, shown.contains("Open a shop for free"));
    }
}
