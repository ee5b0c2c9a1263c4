/*
 * Click listener that cancels the activity's running download before closing the activity, so the
 * download stops together with the screen.
 */
package com.daldato.lockscreen.update;

import android.view.View;

class ProgressStopListener implements View.OnClickListener {

    final DownloadProgressActivity activity;

    ProgressStopListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloader.cancelDownload();
        activity.finish();
    }

}
