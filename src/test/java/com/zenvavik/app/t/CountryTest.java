/*
 * Checks the country picker from start to finish. It starts with China's code 46 in the
 * "city_code" extra and taps the USA row. It then expects 232 in three places: the result intent's
 * "cityCode" extra, the code stored by AppUtils, and a CountryChangeEvent. A Listener on the
 * default EventBus catches the event, and the finally block unregisters it so later tests never
 * keep a stale subscriber.
 */
package com.zenvavik.app.t;

import android.app.Activity;
import android.content.Intent;

import com.zenvavik.app.R;
import com.zenvavik.app.event.CountryChangeEvent;
import com.zenvavik.app.main.ui.activity.CountrySelectActivity;
import com.zenvavik.app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other version's home-country page (46 China, 232 USA), opened for a result with the current one. */
public class CountryTest extends TAppTest {

    /**
     * Subscriber that keeps the code of the last CountryChangeEvent. The field stays 0 until an
     * event arrives.
     */
    public static class Listener {
        int cityCode;

        @Subscribe
        public void onCountryChange(CountryChangeEvent event) {
            cityCode = event.getCityCode();
        }
    }

    @Test
    public void choosingUsaIsSavedReturnedAndAnnounced() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountrySelectActivity.class).putExtra("city_code", 46);
            ActivityController<CountrySelectActivity> page = Robolectric.buildActivity(CountrySelectActivity.class, intent).setup();
            page.get().findViewById(R.id.tv_us).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
            assertEquals(232, shadowOf(page.get()).getResultIntent().getIntExtra("cityCode", 0));
            assertEquals(232, AppUtils.getCountryCode(page.get()));
            // The page is paused, stopped and destroyed before the event is checked. The assertion
            // therefore holds whether the event is posted on the tap or during teardown.
            page.pause().stop().destroy();
            assertEquals(232, listener.cityCode);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
