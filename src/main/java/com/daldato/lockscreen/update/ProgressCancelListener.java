/*
 * Click listener that only closes its download progress activity; unlike ProgressStopListener, it
 * does not cancel the download.
 */
package com.daldato.lockscreen.update;

import android.view.View;

class ProgressCancelListener implements View.OnClickListener {

    final DownloadProgressActivity activity;

    ProgressCancelListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

}
