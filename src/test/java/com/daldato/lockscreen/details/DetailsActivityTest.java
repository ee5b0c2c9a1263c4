/*
 * Robolectric tests of the theme's details screen and the home-app download prompt. They drive the
 * UI by clicks and stand in for other apps with LocalServer.installApp. LocalServer serves the
 * theme config. Results are read from the shadowed DownloadManager, started intents, broadcasts
 * and toasts. The shadowed package manager and DownloadManager start empty in each test, so an app
 * or request added in one test is not seen in another.
 */
package com.daldato.lockscreen.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.daldato.lockscreen.LocalServer;
import com.daldato.lockscreen.activity.DownloadDXHomeAskActivity;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_threepoint.AppStartTest;
import com.daldato.lockscreen_threepoint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Downloads are refused without external storage, so each test starts mounted; the use test
     * unmounts it to check the refusal.
     */
    @Before
    public void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * URI of the last request enqueued with DownloadManager, or null when none was made.
     */
    String enqueuedUrl() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int count = shadowOf(manager).getRequestCount();
        return count == 0 ? null : shadowOf(shadowOf(manager).getRequest(count - 1)).getUri().toString();
    }

    static void press(AlertDialog dialog, int button) {
        // Draining the main looper lets the click's listener finish, including any download or
        // toast it posts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String downloadLink(String packageName) {
        // Expected link: the details screen's URL for the given package, with this theme's package
        // added as the pkg query. The package is null when no home app is installed.
        return DetailsActivity.getDownloadUrl(packageName) + "?pkg=com.daldato.lockscreen_threepoint";
    }

    @Test
    public void detailsShowsItsControlsAndStoresTheFetchedConfig() throws Exception {
        // Preferences file named after the app's package, where the fetched config is stored under
        // key_save_json.
        SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        try (LocalServer server = new LocalServer()) {
            // Served for any host's /launcher/theme path through the proxy set by LocalServer.
            server.bodies.put("/launcher/theme", "{\"questions\":[\"a\"]}".getBytes(StandardCharsets.UTF_8));
            Activity details = AppStartTest.launch();
            for (int id : new int[] {R.id.lockscrenn_settings_btn, R.id.lockscreen_details_preview_btn,
                    R.id.lockscreen_details_preview, R.id.lockscreen_details_use_btn}) {
                assertTrue(details.findViewById(id).isShown());
            }
            // The fetch runs off the main thread, so the test waits for the stored value before
            // comparing it.
            assertTrue(LocalServer.await(() -> preferences.getString("key_save_json", null) != null));
            assertEquals("{\"questions\":[\"a\"]}", preferences.getString("key_save_json", null));

            // A changed body and a second launch check that the config is fetched again and
            // overwrites the stored one.
            server.bodies.put("/launcher/theme", "{\"questions\":[\"b\"]}".getBytes(StandardCharsets.UTF_8));
            AppStartTest.launch();
            assertTrue(LocalServer.await(() -> preferences.getString("key_save_json", "").contains("b")));
        }
    }

    @Test
    public void anAppAnsweringThePreviewsActionTakesOver() throws Exception {
        // An app answering the previews action makes details forward to it and finish instead of
        // staying open.
        LocalServer.installApp("com.daldato.dxhome",
                new IntentFilter("daldato.intent.action.LockScreenPreviewsActivity"));
        Activity details = AppStartTest.launch();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The forwarded intent targets that app's package and carries this theme's package as the
        // selected one.
        assertEquals("daldato.intent.action.LockScreenDetails", next.getAction());
        assertEquals("com.daldato.dxhome", next.getPackage());
        assertEquals(app.getPackageName(), next.getStringExtra("LockScreen_details_selected_pkg"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void useWithoutTheHomeAppOffersItsDownload() throws Exception {
        Activity details = AppStartTest.launch();
        details.findViewById(R.id.lockscreen_details_use_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.check_dxhome), shadowOf(dialog).getTitle());
        // Negative only closes the dialog and enqueues nothing.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(null, enqueuedUrl());

        details.findViewById(R.id.lockscreen_details_use_btn).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Positive enqueues the download with no home-app package in the link.
        assertEquals(downloadLink(null), enqueuedUrl());
        assertTrue(enqueuedUrl().startsWith("https://"));

        // Without an SD card nothing is downloaded; a message says why.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        details.findViewById(R.id.lockscreen_details_use_btn).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(details.getString(R.string.sdcard_not_available), ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Still one request: the unmounted attempt added none.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void useSetsTheLockScreenInAHomeAppThatSupportsIt() throws Exception {
        // An app answering only ACTION_MAIN counts as an installed home app that lacks the
        // lock-screen receiver.
        LocalServer.installApp("com.daldato.dxhome", new IntentFilter(Intent.ACTION_MAIN));
        Activity details = AppStartTest.launch();
        // A home app without the lock-screen receiver is too old: it is offered for download.
        details.findViewById(R.id.lockscreen_details_use_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.old_dxhome), shadowOf(dialog).getTitle());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The download link carries the installed home app's package.
        assertEquals(downloadLink("com.daldato.dxhome"), enqueuedUrl());

        ComponentName receiver = new ComponentName("com.daldato.dxhome", "com.daldato.dxhome.LockScreenReceiver");
        // Adding a receiver for ACTION_SET_LOCKSCREEN in the same package makes use set the lock
        // screen directly, with no dialog.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter(LockScreenUtils.ACTION_SET_LOCKSCREEN));
        details.findViewById(R.id.lockscreen_details_use_btn).performClick();
        // The first broadcast of this test is the set request. It goes to the home app's package
        // with this theme as theme_package.
        Intent set = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(LockScreenUtils.ACTION_SET_LOCKSCREEN, set.getAction());
        assertEquals("com.daldato.dxhome", set.getPackage());
        assertEquals(app.getPackageName(), set.getStringExtra("theme_package"));
        assertEquals(details.getString(R.string.lockscreen_set_lockscreen_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAskTitlesByWhatIsInstalledAndOkDownloads() {
        // With no home app installed, the prompt uses the check_dxhome title, and cancel finishes
        // without a download.
        Activity ask = Robolectric.buildActivity(DownloadDXHomeAskActivity.class).setup().get();
        assertEquals(ask.getString(R.string.check_dxhome), ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.cancel).performClick();
        assertTrue(ask.isFinishing());
        assertEquals(null, enqueuedUrl());

        // With the launcher package installed, the title switches to old_dxhome, and OK downloads
        // with that package in the link.
        LocalServer.installApp("com.daldato.dxlauncher", new IntentFilter(Intent.ACTION_MAIN));
        ask = Robolectric.buildActivity(DownloadDXHomeAskActivity.class).setup().get();
        assertEquals(ask.getString(R.string.old_dxhome), ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.ok).performClick();
        assertEquals(downloadLink("com.daldato.dxlauncher"), enqueuedUrl());
        assertTrue(ask.isFinishing());
    }
}
