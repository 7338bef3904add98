/*
 * Launches the app's launcher activity under Robolectric, then walks through up to ten activities
 * that it starts one after another. At each step it prints and saves a screen. waitUntil and
 * follow are inherited, since neither is declared here nor statically imported; they are used to
 * let work settle and to move to the next activity.
 */
package com.zenvavik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -B -Pstart test): runs the app in its host as a launcher does, against the backend stand-in: the
 * manifest's Application, then the MAIN/LAUNCHER activity; follows each activity the app starts, prints the one in
 * front with its texts and writes its screen to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The launcher intent is limited to the app's own package, and the first matching activity
        // is used; get(0) throws if none matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The activity is driven through its start-up lifecycle and made visible, so its decor
        // view can be measured and drawn.
        Activity front = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().visible().get();
        for (int step = 0; step < 10; step++) {
            // The half-second sleep between two waitUntil calls gives pending work time to finish
            // before the screen is captured.
            waitUntil(() -> true);
            Thread.sleep(500);
            waitUntil(() -> true);
            show(front, step);
            // The walk ends once the front activity has started nothing further; otherwise follow
            // moves on to the started activity.
            if (org.robolectric.Shadows.shadowOf(front).peekNextStartedActivity() == null) break;
            front = follow(front);
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("In front: " + activity.getClass().getName());
        System.out.println("Shows: " + texts(root));
        // Measure and layout use a fixed 480 x 800 px, so every screenshot has the same size
        // whatever the configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names begin with the step number, so the screens sort in the order visited, with
        // the launcher activity at step 0.
        File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
