/*
 * Walks the app's startup under Robolectric. It takes the launcher intent, builds and sets up that
 * activity, runs the tasks queued on the main looper, and asks the shadow for the next activity
 * the screen started. This repeats until a screen starts none. The last screen's decor view is
 * then measured and laid out at exactly 480 by 800 px, drawn into a bitmap with native graphics,
 * and written out as a PNG before its class name is checked.
 */
package com.syrorex.gaozhongapp.listening;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The README's start: launches the app from its launcher activity (through MyApp), follows each screen
 * it opens, prints them, and saves the last one drawn to target/start.png. On a first run the app ends
 * on the setup screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startsFromTheLauncherToSetup() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (launch != null) {
            screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            Thread.sleep(1200);
            // Runs the tasks already due on the main looper, so work posted during setup, such as
            // starting the next screen, happens before the check below.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the queue and returns null once the
            // screen has started nothing, which ends the loop.
            launch = Shadows.shadowOf(screen).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("SetupActivity", screen.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class from the intent's explicit component; an intent without a
        // component would fail here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
