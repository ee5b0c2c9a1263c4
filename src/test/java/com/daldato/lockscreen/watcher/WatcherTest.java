/*
 * Checks, under Robolectric, when removing a package starts AskActivity and what that screen does
 * afterwards. askedAfterRemoval hands a package-removed broadcast straight to each receiver the
 * package manager resolves. It then reports which package, if any, AskActivity was started for,
 * and the first three tests use it to pin down when an ask happens. The last two tests build
 * AskActivity directly with ask, tick rows and press its buttons. They then check what reached the
 * feedback file and what was started or queued for download.
 */
package com.daldato.lockscreen.watcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.feedback.sender.FeedbackSender;
import com.daldato.lockscreen.LocalServer;
import com.daldato.lockscreen_threepoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatcherTest {
    /**
     * Robolectric gives each test a fresh application, so the preferences, files and
     * started-activity queue used below begin empty in every test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The package AskActivity is started for after removed goes, or null when nothing asks. */
    String askedAfterRemoval(String removed, boolean replacing) {
        // Drains activities started by earlier calls in the same test, so the one read after the
        // broadcast can only come from this removal.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Robolectric registers manifest receivers without their data scheme, so the test delivers
        // the broadcast to the receiver that the package manager resolves, as Android would.
        Intent removal = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + removed))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Each resolved receiver is built with its no-argument constructor, once per broadcast.
        // Which receivers match depends on the action and the package: data of the intent.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(removal, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, removal);
            } catch (ReflectiveOperationException e) {
                // A receiver that cannot be loaded or built fails the test instead of being
                // skipped silently.
                throw new AssertionError(e);
            }
        }
        // Runs anything the receiver posted to the main looper, so an activity it starts later is
        // already recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // Any activity the removal starts must be AskActivity; starting anything else fails here
        // rather than returning a package.
        assertEquals(AskActivity.class.getName(), started.getComponent().getClassName());
        // The asked package travels in the packageName extra, the same key ask() uses below.
        return started.getStringExtra("packageName");
    }

    @Test
    public void removingTheHomeAppAsksWhenThisAppIsTheFirstAsker() {
        // A plain removal of the home app asks, an update (EXTRA_REPLACING true) does not, and an
        // unrelated package never asks.
        assertEquals("com.daldato.dxhome", askedAfterRemoval("com.daldato.dxhome", false));
        assertNull(askedAfterRemoval("com.daldato.dxhome", true));
        assertNull(askedAfterRemoval("com.example.other", false));

        // Once another package answering the ask action is installed, this app is no longer the
        // one that asks. The new package's name, ending in aaa, sorts near the front.
        LocalServer.installApp("com.daldato.aaa", new IntentFilter("com.daldato.lockscreen.ask_action"));
        assertNull(askedAfterRemoval("com.daldato.dxhome", false));
    }

    @Test
    public void aThemeAskerSilencesTheHomeAppAsk() {
        // A package answering the theme ask action alone is enough to stop this app asking about
        // the home app.
        LocalServer.installApp("com.daldato.theme", new IntentFilter("com.daldato.theme.ask_action"));
        assertNull(askedAfterRemoval("com.daldato.dxhome", false));
    }

    @Test
    public void removingALauncherAsksWhenThisAppIsFirstForItsAction() {
        assertEquals("com.daldato.launcher", askedAfterRemoval("com.daldato.launcher", false));
        // Launchers are checked against their own ask action, so an asker for that action silences
        // the launcher ask. An asker for the home app's action would not.
        LocalServer.installApp("com.daldato.aaa", new IntentFilter("com.daldato.ask_action_2_0"));
        assertNull(askedAfterRemoval("com.daldato.launcher", false));
    }

    /**
     * setup() drives the activity through create, start and resume, so its list rows and buttons
     * exist when the test touches them. A null packageName is passed through as is.
     */
    AskActivity ask(String packageName) {
        Intent intent = new Intent(app, AskActivity.class).putExtra("packageName", packageName);
        return Robolectric.buildActivity(AskActivity.class, intent).setup().get();
    }

    /**
     * Reads what the FeedbackSender stub appended, one line per entry. A file that was never
     * written means nothing was sent.
     */
    List<String> feedback() throws Exception {
        File file = new File(app.getFilesDir(), FeedbackSender.FILE);
        return file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void okSendsTheTickedReasonsAndTextThenOpensTheLauncher() throws Exception {
        // The reasons for the home app come from this stored JSON: three questions give the three
        // rows checked below. commit() writes synchronously, so the values are in place before the
        // activity reads them.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("key_save_json", "{\"questions\":[\"q1\",\"q2\",\"q3\"]}").commit();
        // Two packages answering HOME, so the test sees which one OK opens.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        LocalServer.installApp("com.daldato.launcher", home);
        LocalServer.installApp("com.daldato.home", home);

        AskActivity ask = ask("com.daldato.dxhome");
        assertEquals(3, ask.listView.getChildCount());
        assertEquals("q2", ((TextView) ask.listView.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        // Taps rows 0, 2, 1 and 1: row 1 is ticked and then unticked, leaving q1 and q3 ticked, as
        // the expected feedback lines show.
        ask.listView.getChildAt(0).performClick();
        ask.listView.getChildAt(2).performClick();
        ask.listView.getChildAt(1).performClick();
        ask.listView.getChildAt(1).performClick();
        // A row recycled for another position shows that position's state.
        View row = ask.adapter.getView(1, ask.listView.getChildAt(0), ask.listView);
        // Row 0 is ticked, yet reused for position 1 it must show position 1's unticked state.
        assertFalse(((CheckBox) row.findViewById(R.id.rdo)).isChecked());
        ((EditText) ask.findViewById(R.id.input_editor)).setText("too dark");
        ask.useLauncherCheckBox.setChecked(true);
        ask.okButton.performClick();

        // One line per ticked reason, in row order, then the typed text, each prefixed by the
        // asked package and a tab.
        assertEquals(Arrays.asList("com.daldato.dxhome\tq1", "com.daldato.dxhome\tq3",
                "com.daldato.dxhome\ttoo dark"), feedback());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        // The home intent is expected to name the home package, not the launcher, even though both
        // answer HOME.
        assertEquals("com.daldato.home", next.getPackage());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void cancelSendsNothingButDownloadsALauncherWhenTicked() throws Exception {
        // The LockScreenUtils stub only queues a download when external storage reads as mounted.
        // Otherwise it shows a toast and the request check below would fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AskActivity ask = ask("com.daldato.launcher");
        // For a launcher, the rows come from the app's reason array rather than stored JSON, and
        // the checkbox offers the pro launcher.
        assertEquals(app.getResources().getStringArray(R.array.reason).length, ask.listView.getChildCount());
        assertEquals(app.getString(R.string.is_use_pro_launcher), ask.useLauncherCheckBox.getText().toString());
        ask.listView.getChildAt(0).performClick();
        ask.useLauncherCheckBox.setChecked(true);
        ask.cancelButton.performClick();

        // Cancel sends nothing, even with a reason ticked.
        assertEquals(Collections.emptyList(), feedback());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request names the removed launcher in its pkg query parameter.
        assertEquals("https://dl.example/home/download?pkg=com.daldato.launcher",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertTrue(ask.isFinishing());

        // Without a package name the screen finishes as soon as it starts, while a normal one
        // stays open.
        assertTrue(ask(null).isFinishing());
        assertFalse(ask("com.daldato.dxhome").isFinishing());
    }
}
