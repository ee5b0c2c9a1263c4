/*
 * Handler that drives the download progress screen. Code 1 closes the activity, code 2 sets the
 * progress bar to arg1, and other codes are ignored.
 */
package com.daldato.lockscreen.update;

import android.os.Handler;
import android.os.Message;

class ProgressMessageHandler extends Handler {

    final DownloadProgressActivity activity;

    ProgressMessageHandler(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.finish();
            break;
        case 2:
            activity.mProgressBar.setProgress(msg.arg1);
            break;
        default:
            break;
        }

    }

}
