/*
 * Runs the app's first screen under Robolectric with native graphics. The StandIn rule brings up
 * the server before start runs. The launcher activity is built and set up, and the main looper is
 * drained once. The visible view tree is then walked for its texts and drawn into a PNG.
 */
package com.pelvelin.catchdoll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): not a test. It starts the stand-in server on the data file given by
 * -Dserver.data, launches the manifest's launcher activity through KLApplication, prints the texts
 * that the first screen shows and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public StandIn standIn = new StandIn(System.getProperty("server.data", "stubs/server/sample-data.json"));

    @Test
    public void start() throws Exception {
        // The launch intent names the manifest's launcher class, which is loaded by name so that
        // the activity built is whichever one the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The condition is already true, so this idles the main looper exactly once and returns,
        // letting work posted during setup run before the screen is read.
        StandIn.waitFor(() -> true);
        View root = first.getWindow().getDecorView();
        System.out.println("Screen: " + first.getClass().getSimpleName());
        printTexts(root);
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must have been
        // laid out by setup.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped together with its whole
     * subtree, and only TextViews with non-empty text are printed.
     */
    private static void printTexts(View view) {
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
