/*
 * Opens the information list as alice and narrows it step by step. The tab "Rentals", then
 * category "Jobs" and sub-category "Full time", cut three rows to two. The "District" filter with
 * "South" then cuts them to one. Each step waits on the RecyclerView's child count because rows
 * appear only after the backend answers.
 */
package com.zenvavik.app.t;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.information.ui.activity.InformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The other version's information page: categories (category.do), the list of a sub-category, filtered by a property. */
public class InformationTest extends TAppTest {

    private InformationActivity page;
    private RecyclerView list;

    @Before
    public void open() {
        signIn("alice");
        page = Robolectric.buildActivity(InformationActivity.class).setup().get();
        list = page.findViewById(R.id.rv_information);
        // Three laid-out rows mark the end of the first load, and tests start only after it.
        waitUntil(() -> list.getChildCount() == 3);
    }

    /** Taps the row of a list that shows the text, once it is laid out. */
    private void tap(int listId, String text) {
        RecyclerView rows = page.findViewById(listId);
        // A one-element array lets the lambda store the match, since a captured local must be
        // effectively final. If several rows show the same text, the last one wins.
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = rows.getChildAt(i).findViewById(R.id.tv_catename);
                if (text.equals(row.getText().toString())) found[0] = row;
            }
            return found[0] != null;
        });
        found[0].performClick();
    }

    @Test
    public void subCategoryAndPropertyFilterTheList() {
        assertTrue(texts(list).contains("Two-room flat by the park"));
        tap(R.id.rv_filter_title, "Rentals");
        tap(R.id.rv_cate, "Jobs");
        tap(R.id.rv_sub_cate, "Full time");
        waitUntil(() -> list.getChildCount() == 2 && texts(list).contains("Warehouse driver"));
        tap(R.id.rv_filter_title, "District");
        tap(R.id.rv_cate_ext_pv, "South");
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Warehouse driver"));
    }
}
