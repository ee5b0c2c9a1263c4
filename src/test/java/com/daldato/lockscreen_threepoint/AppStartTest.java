/*
 * Checks that starting the app as Android does runs ThemeApplication, which leaves the stats,
 * update and lock-screen configs on the prod environment. The launcher activity it then opens is
 * DetailsActivity with its use button showing. launch() is shared with StartApp and
 * ThemePreferenceActivityTest.
 */
package com.daldato.lockscreen_threepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.daldato.appupdate.AppUpdateConfig;
import com.daldato.lockscreen.details.DetailsActivity;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.stats.config.StatsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the manifest's MAIN/LAUNCHER activity the way Android does. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's MAIN/LAUNCHER entry; without one this is null and the next line
        // throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher entry names something other than an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and clickable.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void startRunsTheApplicationThenOpensDetails() throws Exception {
        // Robolectric creates the manifest's application class and runs its onCreate before the
        // test body. The environments checked next were set by then, not by launch().
        assertTrue(RuntimeEnvironment.getApplication() instanceof ThemeApplication);
        assertEquals("prod", StatsConfig.getEnvironment());
        assertEquals("prod", AppUpdateConfig.getEnvironment());
        assertEquals("prod", LockScreenUtils.getEnvironment());

        Activity activity = launch();
        assertTrue(activity instanceof DetailsActivity);
        // The use button must be visible straight after start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockscreen_details_use_btn).getVisibility());
    }
}
