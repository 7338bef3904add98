/*
 * Opens the trade records screen for a signed-in user and checks how its list loads page by page.
 * The first test adds two payments to the backend, then drags the list up three times and counts
 * the rows after each page, ending at the last page. The second test checks that a user with no
 * matching records gets an empty adapter. swipeForMore relies on the screen setting a new adapter
 * for every page it loads.
 */
package com.zenvavik.app.wallet;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.wallet.ui.TradeRecordsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trade records, paged by the stand-in from the payments made and the earlier records. */
public class TradeRecordsTest extends WalletScreens {

    private static RecyclerView open() {
        return Robolectric.buildActivity(TradeRecordsActivity.class).setup().get().findViewById(R.id.rv_trade_records);
    }

    /** Drags the list up as a person asks for more, and waits for the page that brings. */
    private static void swipeForMore(RecyclerView list) {
        // A changed adapter object marks the next page as loaded; a screen that updated its
        // adapter in place would make this wait fail.
        RecyclerView.Adapter before = list.getAdapter();
        long t = SystemClock.uptimeMillis();
        // An upward drag of 200 pixels in 20 ms, from y=300 to y=100 at a fixed x.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // Ends any fling the drag set off before waiting for the page.
        list.stopScroll();
        waitUntil(() -> list.getAdapter() != before);
    }

    @Test
    public void recordsPageThroughPaymentsAndEarlierRecordsToTheLastPage() {
        signIn("alice");
        // walletTime takes the current time as digits from year to second, so both payments fall
        // at or before now.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        backend.payments.add(new JSONObject().fluentPut("channel", "4").fluentPut("walletNo", "W7").fluentPut("transNo", "P7")
                .fluentPut("amount", "12.50").fluentPut("code", "1").fluentPut("userId", "10001").fluentPut("walletTime", now));
        backend.payments.add(new JSONObject().fluentPut("channel", "4").fluentPut("walletNo", "W8").fluentPut("transNo", "P8")
                .fluentPut("amount", "99.00").fluentPut("code", "2").fluentPut("userId", "10001").fluentPut("walletTime", now));
        RecyclerView list = open();
        // The first page shows two rows.
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("Payment | Succeeded | +$ 12.50"));
        swipeForMore(list);
        // The row counts run 2, then 4, then 5. The third drag still brings a new adapter but no
        // more rows, so 5 is the last page.
        assertEquals(4, list.getAdapter().getItemCount());
        swipeForMore(list);
        assertEquals(5, list.getAdapter().getItemCount());
        swipeForMore(list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Only customer payments up to now: no refund, no seller record, no cancelled payment.
        assertFalse(texts(list).contains("-$") || texts(list).contains("120.00") || texts(list).contains("99.00"));
    }

    @Test
    public void aFilterThatMatchesNothingShowsNoRows() {
        signIn("bob");
        RecyclerView list = open();
        // The test waits for the adapter rather than for rows, because an empty result never adds
        // a child view.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
