/*
 * Checks AboutActivity against the version the backend reports. With the default answer the
 * current-version row is hidden, and after ApiRoutes sets another version it shows. The license
 * row opens WebViewActivity with the agreement page. open() clears the cached mobile info and
 * fetches it again before building the activity. The second open, after setVersion, therefore sees
 * the new answer and not the first one.
 */
package com.zenvavik.app.t;

import android.content.Intent;
import android.view.View;

import com.zenvavik.app.R;
import com.zenvavik.app.common.callback.ResultCallback;
import com.zenvavik.app.common.helper.AppConfig;
import com.zenvavik.app.main.UserApi;
import com.zenvavik.app.main.ui.activity.AboutActivity;
import com.zenvavik.app.main.ui.activity.WebViewActivity;
import com.zenvavik.backend.ApiRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other version's about page: the server's version row shows when it differs from this app's; the agreement. */
public class AboutTest extends TAppTest {

    /** Opens the page after the base info that the splash loads before any other page (SplashPresenter.checkUpdate). */
    private AboutActivity open() {
        // Clearing first makes the wait below end only after this fetch has stored fresh info.
        AppConfig.getInstance().setMobileInfo(null);
        // The callbacks are empty because the result is read from AppConfig, where the fetch
        // stores it.
        new UserApi(RuntimeEnvironment.getApplication()).fetchMobileBaseInfo(new ResultCallback<Object>() {
            public void onSuccess(Object response) {
            }

            public void onFailure(String errorString) {
            }
        });
        waitUntil(() -> AppConfig.getInstance().getMobileInfo() != null);
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void newerServerVersionIsShown() {
        assertEquals(View.GONE, open().findViewById(R.id.tv_current_version).getVisibility());
        // setVersion changes what the next fetch reports, so the page has to be opened again to
        // show it.
        ApiRoutes.of(backend).setVersion(2, "1.1", 1);
        AboutActivity about = open();
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_current_version).getVisibility());
        about.findViewById(R.id.tv_license).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://pf.shop.example/html/aggrement.html", web.getStringExtra("URL"));
    }
}
