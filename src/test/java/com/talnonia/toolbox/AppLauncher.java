/*
 * Starts a DataServer on a free port and stores its base address in the "api" preferences under
 * base_url. It then builds the named activity with a launcher intent and lets the main looper run
 * for about a second. Finally it renders the decor view to a PNG and prints each visible,
 * non-empty text in depth-first tree order.
 */
package com.talnonia.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnonia.toolbox.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dataservice.DataServer;

/**
 * The README's start: launches an activity as the launcher does (MainActivity, or -Dactivity=Name),
 * with the stand-in data service running and the address setting pointing at it, then writes the
 * screen to target/screen-Name.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick any free port; server.base() then reports the real address.
        DataServer server = DataServer.start(0);
        // Written before the activity is built, so the setting is already in place when the screen
        // starts.
        SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "api", "base_url", server.base());
        String name = System.getProperty("activity", "MainActivity");
        // Only classes in the ui package can be named. An unknown name throws
        // ClassNotFoundException, and a class that isn't an Activity makes asSubclass throw
        // ClassCastException.
        Class<? extends Activity> type = Class.forName("com.talnonia.toolbox.ui." + name).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds, each a 50 ms real sleep followed by 50 ms of looper time. The sleep gives
        // network threads time to finish, and idleFor runs what they posted plus delayed messages
        // falling within that time. That makes about one second of each in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, which setup() has already measured; a zero size
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
        printTexts(root);
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that isn't VISIBLE ends the walk for its whole subtree, so texts under a hidden
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
