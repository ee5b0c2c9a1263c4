/*
 * Settings screen built from theme_preferences. Static readers let other code get the stored
 * values from the default shared preferences without an instance of this activity.
 */
package com.daldato.lockscreen_threepoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.daldato.lockscreen.update.DXUpdateLauncher;

/**
 * Settings of this lock screen: vibration, the wallpaper's type and image file, and the update
 * check.
 */
public class ThemePreferenceActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.theme_preferences);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        // The key must match the preference in theme_preferences. UpdateTest reaches it as the
        // fourth row, so reordering the XML breaks that test. Returning true marks the click as
        // handled.
        if ("check_update".equals(preference.getKey())) {
            new DXUpdateLauncher(this).checkUpdate();
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isVibrationDisabled(Context context) {
        // A missing key defaults to true, so vibration counts as on and this returns false until
        // the user turns it off.
        return !preferences(context).getBoolean("vibration", true);
    }

    /**
     * "0" is the built-in wallpaper, "1" the system wallpaper and any other value an image file.
     */
    public static String getWallpaperType(Context context) {
        // Defaults to the built-in wallpaper when never set.
        return preferences(context).getString("wallpaper_type", "0");
    }

    public static String getWallpaperPath(Context context) {
        // Null when no image path has been stored.
        return preferences(context).getString("wallpaper_path", null);
    }
}
