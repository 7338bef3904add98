/*
 * Logs screen resumes at debug level under the "Statistics" tag and builds a RouteRule for a
 * remote URL. Nothing is sent anywhere; the methods only write to the log.
 */
package com.zenvavik.app.util;

import android.app.Activity;
import android.util.Log;

import com.zenvavik.app.main.bean.RouteRule;

/**
 * Page statistics (logged only: the build has no analytics service) and the route of a remote page.
 */
public class StatisticsUtils {
    private static final String TAG = "Statistics";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "page " + activity.getClass().getSimpleName());
    }

    /**
     * A remote page's route: its url, shown with the toolbar, no tabs.
     */
    public static RouteRule parseRouteRule(String url) {
        RouteRule rule = new RouteRule();
        // The URL is stored exactly as given; nothing in it is parsed or checked.
        rule.setUrl(url);
        rule.setRemote(true);
        return rule;
    }
}
