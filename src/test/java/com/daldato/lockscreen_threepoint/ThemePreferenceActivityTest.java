/*
 * Checks that settings changed in ThemePreferenceActivity reach the lock-screen view that
 * HostExample shows. openFromDetails starts the app, presses the details screen's settings button,
 * checks the intent that button started and builds the settings activity from it. Each test then
 * changes a preference and shows a new HostExample view to see the change take effect: vibration
 * on a drag, and the wallpaper behind the lock screen.
 */
package com.daldato.lockscreen_threepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;

import com.daldato.lockscreen.views.HostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * NATIVE graphics mode is needed so decoded bitmaps hold real pixels for getPixel to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePreferenceActivityTest {

    /** Opens the settings the way the details screen's settings button does. */
    static ThemePreferenceActivity openFromDetails() throws Exception {
        Activity details = AppStartTest.launch();
        details.findViewById(R.id.lockscrenn_settings_btn).performClick();
        // The settings activity is not started by the click itself here, so the test takes the
        // recorded intent and builds the activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemePreferenceActivity.class.getName(), intent.getComponent().getClassName());
        // The button marks the start as coming from the lock screen, with the extra defaulting to
        // false when missing.
        assertTrue(intent.getBooleanExtra("start_from_lockscreen", false));
        return Robolectric.buildActivity(ThemePreferenceActivity.class, intent).setup().get();
    }

    static int wallpaperColour() {
        // The lambda ignores any dismiss type, so nothing the view asks of its host changes the
        // test. The cast below fails if the background is not a BitmapDrawable.
        View wallpaper = HostExample.show(type -> { }).findViewById(R.id.wallpaper);
        return ((BitmapDrawable) wallpaper.getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void vibrationSwitchedOffThereMeansNoVibrationOnADrag() throws Exception {
        ThemePreferenceActivity settings = openFromDetails();
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        // A drag of 120 pixels upward from the view's origin is expected to vibrate while the
        // preference is on.
        HostExample.drag(HostExample.show(type -> { }), 0, -120);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Stops the first vibration so the next check sees only what the second drag does.
        vibrator.cancel();

        ((CheckBoxPreference) settings.findPreference("vibration")).setChecked(false);
        // A new view is shown so nothing from the first drag carries over.
        HostExample.drag(HostExample.show(type -> { }), 0, -120);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void wallpaperSetThereIsTheLockScreensBackground() throws Exception {
        ThemePreferenceActivity settings = openFromDetails();
        int builtIn = wallpaperColour();
        // Before any change, the top-left pixel matches the built-in lock-screen wallpaper
        // drawable.
        assertEquals(((BitmapDrawable) settings.getDrawable(R.drawable.lockscreen_wallpaper)).getBitmap().getPixel(0, 0), builtIn);

        File image = new File(settings.getCacheDir(), "wallpaper.png");
        // A 4 by 4 all-red image, so any pixel read from it is Color.RED.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ListPreference) settings.findPreference("wallpaper_type")).setValue("2");
        ((EditTextPreference) settings.findPreference("wallpaper_path")).setText(image.getPath());
        // With the wallpaper type and path set, a newly shown view takes its background from the
        // file.
        assertEquals(Color.RED, wallpaperColour());

        // Once the file is gone, the view falls back to the built-in wallpaper.
        image.delete();
        assertEquals(builtIn, wallpaperColour());
    }
}
