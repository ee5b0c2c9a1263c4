/*
 * Dialog button listener whose click handler does nothing; the launcher passed to the constructor
 * is only kept in a field.
 */
package com.daldato.lockscreen.update;

import android.content.DialogInterface;

/**
 * 对话框按钮监听，点击时不做处理
 */
class UpdateDialogCancelListener implements DialogInterface.OnClickListener {

    final DXUpdateLauncher launcher;

    UpdateDialogCancelListener(DXUpdateLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
