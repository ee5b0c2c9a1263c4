/*
 * Handler that turns update-check results, delivered as messages, into calls on its launcher. Code
 * 0 means no update and code 1 a network error. Code 2 means an update is available; its details
 * are first stored in static DXUpdateLauncher fields.
 */
package com.daldato.lockscreen.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LauncherUpdateHandler extends Handler {

    final DXUpdateLauncher launcher;

    LauncherUpdateHandler(DXUpdateLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception from the launcher calls or the bundle reads is caught and dropped, so a
        // failing step ends handling without effect.
        try {
            switch (msg.what) {
            case 0: {
                // no need update
                launcher.onNoUpdate();
                break;
            }
            case 1: {
                // network error
                launcher.onNetworkError();
                break;
            }
            case 2: {
                // 保存新版本信息
                DXUpdateLauncher.newVersionCode = msg.arg1;
                DXUpdateLauncher.updatePriority = msg.arg2;
                Bundle b = msg.getData();
                DXUpdateLauncher.updateDescription = b.getString("DESCRIPTION");
                DXUpdateLauncher.newVersionName = b.getString("NEW_VERSION_NAME");
                launcher.onUpdateAvailable();
                break;
            }
            default:
                break;
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
