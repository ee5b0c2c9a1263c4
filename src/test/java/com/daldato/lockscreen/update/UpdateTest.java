/*
 * Robolectric tests of the whole update path, from the settings row through the check and the
 * download prompt to the progress screen and the installer intent. LocalServer answers the check
 * and file requests by path, so the JSON from version decides whether a newer version exists.
 * Hand-made handlers on the same server model slow downloads. Started activities are taken from
 * the shadow application and built with their intents. Waits go through LocalServer.await because
 * answers arrive on background threads.
 */
package com.daldato.lockscreen.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.lockscreen.LocalServer;
import com.daldato.lockscreen_sdk.SdkUtils;
import com.daldato.lockscreen_threepoint.R;
import com.daldato.lockscreen_threepoint.ThemePreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    final Application app = RuntimeEnvironment.getApplication();
    LocalServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test also resets the proxy properties. dialogShowing is static and
        // would otherwise carry a notice from an earlier test into this one.
        server = new LocalServer();
        DXUpdateLauncher.dialogShowing = false;
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Asks for an update from the settings screen while the update server answers json. */
    void checkFromSettings(String json) {
        server.bodies.put("/prod/check", json.getBytes(StandardCharsets.UTF_8));
        ThemePreferenceActivity settings = Robolectric.buildActivity(ThemePreferenceActivity.class).setup().get();
        ListView list = settings.getListView();
        // Position 3 is the fourth row of the settings list, which must be the check_update
        // preference.
        list.performItemClick(list.getChildAt(3), 3, 3);
    }

    String notice() throws Exception {
        // Waits for a notice dialog to appear, then returns its message text.
        assertTrue(LocalServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String version(int code, String file) {
        // Builds the check answer. versionName is "1." plus the code, so code 2 gives 1.2, and
        // level 1 is what updatePriority holds afterwards.
        return "{\"versionCode\":" + code + ",\"versionName\":\"1." + code + "\",\"description\":\"Faster\","
                + "\"level\":1,\"file\":\"http://appupdate.example/files/" + file + "\"}";
    }

    /**
     * Walks a found version through to the download screen. A check for code 2 starts
     * DownloadAskActivity, whose title and message come from the stored version. OK counts one
     * confirmation, finishes the prompt and starts DownloadProgressActivity, which is returned
     * already downloading.
     */
    DownloadProgressActivity confirmNewerVersion(String file) throws Exception {
        checkFromSettings(version(2, file));
        assertTrue(LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadAskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, DXUpdateLauncher.newVersionCode);
        assertEquals(1, DXUpdateLauncher.updatePriority);

        DownloadAskActivity ask = Robolectric.buildActivity(DownloadAskActivity.class, next).setup().get();
        assertEquals("New version 1.2", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        int confirmations = SdkUtils.downloadConfirmations;
        ask.findViewById(R.id.ok).performClick();
        assertTrue(ask.isFinishing());
        assertEquals(confirmations + 1, SdkUtils.downloadConfirmations);
        next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadProgressActivity.class, next).setup().get();
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        // The build's resource archive is served as the file to download.
        server.bodies.put("/files/update.apk", Files.readAllBytes(new File("target/resources.ap_").toPath()));
        DownloadProgressActivity progress = confirmNewerVersion("update.apk");
        // The activity finishes after the bar reaches 100. Then the installer is opened with the
        // APK MIME type on the downloaded file.
        assertTrue(LocalServer.await(progress::isFinishing));
        assertEquals(100, progress.mProgressBar.getProgress());
        assertTrue(LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("update.apk"));
    }

    @Test
    public void cancelOnlyClosesWhileStopEndsTheDownload() throws Exception {
        byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        Semaphore secondHalf = new Semaphore(0);
        // Sends the first half and flushes, then blocks until the test releases the semaphore, or
        // 10 s pass, before sending the rest.
        server.server.createContext("/files/slow.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, apk.length / 2);
                out.flush();
                secondHalf.tryAcquire(10, TimeUnit.SECONDS);
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        DownloadProgressActivity progress = confirmNewerVersion("slow.apk");
        // 49 rather than 50 allows for rounding: half of a 1001-byte file is 500 bytes, which is
        // 49.95%.
        assertTrue(LocalServer.await(() -> progress.mProgressBar.getProgress() >= 49));
        // Cancel closes the screen, but once the rest arrives the download still finishes and
        // opens the installer.
        progress.findViewById(R.id.cancel).performClick();
        assertTrue(progress.isFinishing());
        secondHalf.release();
        assertTrue(LocalServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // A second screen starts another download. Stop closes it, the partial file is removed,
        // and no installer is opened.
        DownloadProgressActivity stopped = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        assertTrue(LocalServer.await(() -> stopped.mProgressBar.getProgress() >= 49));
        stopped.findViewById(R.id.stop).performClick();
        assertTrue(stopped.isFinishing());
        secondHalf.release();
        File file = new File(app.getExternalFilesDir(null), "update.apk");
        assertTrue(LocalServer.await(() -> !file.exists()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSameVersionShowsTheNoticeOnlyOnce() throws Exception {
        // Version 1 is not newer, so the check ends in the no_update notice.
        checkFromSettings(version(1, "update.apk"));
        assertEquals(app.getString(R.string.no_update), notice());
        checkFromSettings(version(1, "update.apk"));
        // The condition is always false, so this runs the looper for the full 10 s and lets the
        // second answer arrive before dialogs are counted.
        LocalServer.await(() -> false);
        // The second notice was skipped because the first is still open.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The flag is cleared once the dismiss has been handled on the main looper.
        dialog.dismiss();
        LocalServer.await(() -> !DXUpdateLauncher.dialogShowing);
        assertFalse(DXUpdateLauncher.dialogShowing);
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorNotice() throws Exception {
        // Binding and closing a socket gives a local port with nothing listening, so the check's
        // connection fails. stopServer clears the property afterwards.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        checkFromSettings(version(2, "update.apk"));
        assertEquals(app.getString(R.string.network_error), notice());
    }
}
