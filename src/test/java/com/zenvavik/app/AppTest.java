/*
 * Gives every friend test a fresh Backend and a reset app. Before each test it starts the Backend,
 * sets the zenvavik.backend system property to the value that start returns, and nulls the static
 * fields that hold the app's singletons. After each test it cancels pending Volley requests and
 * stops the Backend. Tests drive real activities on Robolectric's main looper: waitUntil lets
 * replies land, follow opens whatever an activity launched, and texts reads what a screen shows.
 */
package com.zenvavik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavik.app.db.BJDatabaseHelper;
import com.zenvavik.app.im.dao.ChatDao;
import com.zenvavik.app.manager.AppInfoManager;
import com.zenvavik.app.manager.BJLocationManager;
import com.zenvavik.app.manager.FriendManager;
import com.zenvavik.app.manager.UserManager;
import com.zenvavik.app.network.volley.VolleySingleton;
import com.zenvavik.lib.utils.ACache;
import com.zenvavik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The property is set before the test body runs, so every activity the test builds is
        // created after it names this test's Backend.
        System.setProperty("zenvavik.backend", backend.start());
        // Each test has a new application and data folder: the app's singletons start over too.
        forget(UserManager.class, "mInstance");
        forget(FriendManager.class, "mInstance");
        forget(AppInfoManager.class, "mInstance");
        forget(BJDatabaseHelper.class, "instance");
        forget(ChatDao.class, "dbHelper");
        forget(ACache.class, "mInstance");
        forget(BJLocationManager.class, "mInstance");
    }

    /**
     * Nulls a static field by reflection. set(null, …) only works on a static field, and a renamed
     * field makes getDeclaredField throw NoSuchFieldException, so setup fails loudly instead of
     * keeping an old instance.
     */
    private static void forget(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void stopBackend() {
        // No request of this test may answer into the next one.
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getmRequestQueue().cancelAll(request -> true);
        backend.stop();
    }

    /** Runs the main looper until the condition holds, letting network replies arrive. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds; with a 20 ms sleep between rounds, that is at most about 750
        // checks.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs before the first check, so a condition that is already true still gets
            // one pass; waitUntil(() -> true) therefore drains the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity that the given one asked to start, as the system would. */
    protected static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's list, so each launch can be
        // followed only once. The intent must be explicit, because its component's class name
        // picks the activity to build.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail("nothing started from " + from);
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the new activity through create, start and resume with the launching
            // intent, as a real launch would.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every text a view tree shows, for the start's print-out and for tests. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view contributes nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts come out depth-first, each followed by " | "; a row with a letter label B and
            // a name Bob reads "B | Bob | ".
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
