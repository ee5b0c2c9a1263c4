/*
 * Launches the app through AppStartTest.launch, then walks the window's view tree printing every
 * visible text. It draws the window into a PNG. It asserts nothing, so it fails only when
 * launching or drawing throws. savePng is public so other tests can save screens the same way.
 */
package com.daldato.lockscreen_threepoint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric as Android would (the Application, then the MAIN/LAUNCHER
 * activity), prints the texts on screen and writes target/details.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppStartTest.launch();
        // The decor view is the window's root, so the walk and the picture include everything in
        // the window, not just the content view.
        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName());
        printTexts(screen);
        savePng(screen, "details.png");
    }

    static void printTexts(View view) {
        // isShown is false for a view that is hidden or has a hidden ancestor, so texts in gone or
        // invisible parts are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws a laid-out view into target/name. */
    public static void savePng(View view, String name) throws Exception {
        // The view must already be laid out: with zero width or height createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
