/*
 * Starts an update check and turns its answer into either a notice dialog, shown one at a time, or
 * the download prompt. The three package-private callbacks are reached from LauncherUpdateHandler.
 * onUpdateAvailable opens DownloadAskActivity, which reads the static version fields rather than
 * intent extras.
 */
package com.daldato.lockscreen.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.daldato.appupdate.AppUpdater;
import com.daldato.lockscreen_threepoint.R;

/**
 * Asks the update SDK for a newer version. The answer comes back on this thread's looper through
 * LauncherUpdateHandler: a notice when there is nothing to get, DownloadAskActivity when there is.
 */
public class DXUpdateLauncher {
    /**
     * Static, so they outlive this launcher and DownloadAskActivity can see them; UpdateTest
     * expects code 2 and priority 1 here once a check for version 2 at level 1 has started that
     * activity.
     */
    public static int newVersionCode;
    public static int updatePriority;
    public static String updateDescription;
    public static String newVersionName;
    /**
     * Static, so the guard holds across launcher instances: two checks started from the settings
     * screen still show one notice. Tests reset it before each run.
     */
    public static boolean dialogShowing = false;

    final Context context;

    public DXUpdateLauncher(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        // Returns at once; onNoUpdate, onNetworkError or onUpdateAvailable follows later, never
        // during this call.
        AppUpdater.checkUpdate(context, new UpdateHandlerCallbacks(new LauncherUpdateHandler(this)));
    }

    final void onNoUpdate() {
        showNotice(R.string.no_update);
    }

    final void onNetworkError() {
        showNotice(R.string.network_error);
    }

    final void onUpdateAvailable() {
        // Started from the launcher's context, which is the settings activity when the check comes
        // from there.
        context.startActivity(new Intent(context, DownloadAskActivity.class));
    }

    private void showNotice(int message) {
        // Only one notice at a time: UpdateDialogDismissListener clears the flag.
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_notice)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new UpdateDialogClickListener(this))
                .setNegativeButton(R.string.cancel, new UpdateDialogCancelListener(this))
                .setOnDismissListener(new UpdateDialogDismissListener(this))
                .show();
    }
}
