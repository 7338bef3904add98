/*
 * Hosts SocialFragment in a bare FragmentActivity, switches it to the information tab and filters
 * the information list through its category and property lists. Setup keeps the information list
 * in the list field once it shows three rows. The tests count that list's children to see the
 * effect of each filter. tap waits until a row with the text exists, so a filter list that is
 * still filling does not fail the lookup.
 */
package com.zenvavik.app.social;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.AppTest;
import com.zenvavik.app.R;
import com.zenvavik.app.db.bean.User;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.social.ui.fragment.SocialFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Information by category (InformationFragment inside SocialFragment, shown as a host would). */
public class InformationTest extends AppTest {

    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void showInformation() {
        UserManager.getInstance().setUser(JSON.parseObject(
                backend.signIn(backend.findUser("alice")).toJSONString(), User.class));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the click on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SocialFragment()).commitNow();
        host.findViewById(R.id.rb_information).performClick();
        // The assignment inside the condition re-reads the view on each check and leaves it in
        // list for the tests.
        waitUntil(() -> (list = host.findViewById(R.id.rv_information)) != null && list.getChildCount() == 3);
    }

    /** Taps the row of a list that shows the text, once it is laid out. */
    private void tap(int listId, String text) {
        RecyclerView rows = host.findViewById(listId);
        // A lambda can capture only effectively final locals, so a one-element array lets the
        // waited condition hand back the row it found.
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Every child row is expected to have a tv_catename view; a row without one would
                // throw here.
                TextView row = rows.getChildAt(i).findViewById(R.id.tv_catename);
                // There is no break, so with duplicate texts the last matching row is the one
                // clicked.
                if (text.equals(row.getText().toString())) found[0] = row;
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    @Test
    public void categoryAndPropertyFilterTheInformation() {
        assertTrue(texts(list).contains("Family house with garden"));
        tap(R.id.rv_filter_title, "Rentals");
        tap(R.id.rv_cate, "Jobs");
        tap(R.id.rv_sub_cate, "Full time");
        // The count is awaited rather than asserted, because the list changes after the clicks.
        waitUntil(() -> list.getChildCount() == 2 && texts(list).contains("Warehouse driver"));
        tap(R.id.rv_filter_title, "District");
        tap(R.id.rv_cate_ext_pv, "South");
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Warehouse driver"));
    }

    @Test
    public void categoryWithNoInformationShowsAnEmptyList() {
        tap(R.id.rv_filter_title, "Rentals");
        tap(R.id.rv_sub_cate, "Shared flats");
        waitUntil(() -> list.getChildCount() == 0);
        // With an empty result the filter panel is expected to be closed, and the chosen
        // sub-category shows in the title list.
        assertEquals(View.GONE, host.findViewById(R.id.layout_filter).getVisibility());
        assertTrue(texts(host.findViewById(R.id.rv_filter_title)).contains("Shared flats"));
    }
}
