/*
 * A Robolectric test used as a launcher. It finds the activity named by the screen property among
 * the app's declared activities and starts it through its lifecycle. Once the stub server's
 * replies have landed, it prints the visible view tree and saves a PNG of the window.
 */
package com.valvarel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, here under Robolectric, against the stub API server:
 *   mvn -q test -Dtest=AppLauncher [-Dscreen=SearchActivity]
 * prints each shown view (class, id, text) and writes target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ScreenTest {

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        Class<? extends Activity> screenClass = null;
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.valvarel", PackageManager.GET_ACTIVITIES).activities) {
            // Accepts a full class name or just its last part; the loop does not stop at a match,
            // so the last matching entry wins.
            if (info.name.equals(screen) || info.name.endsWith("." + screen)) {
                screenClass = Class.forName(info.name).asSubclass(Activity.class);
            }
        }
        if (screenClass == null) {
            throw new IllegalArgumentException("no activity named " + screen);
        }
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the decor view is laid out.
        Activity activity = Robolectric.buildActivity(screenClass).setup().get();
        // Two rounds give about two seconds of main-looper time for requests and their replies.
        settle();
        settle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Sized from the laid-out decor view; NATIVE graphics mode is what makes the draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + screenClass.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (NO_ID is -1) print no #name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
