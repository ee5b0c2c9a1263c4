/*
 * Dismiss listener for the update prompt dialog. Whenever the dialog goes away, by any means, it
 * clears the static DXUpdateLauncher.dialogShowing flag.
 */
package com.daldato.lockscreen.update;

import android.content.DialogInterface;

/**
 * "升级提示"对话框的“对话框消失”监听
 */
class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {

    final DXUpdateLauncher launcher;

    UpdateDialogDismissListener(DXUpdateLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DXUpdateLauncher.dialogShowing = false;
    }

}
