/*
 * OK-button handler for the download prompt: it starts the download for the captured package name,
 * which may be null, then closes the prompt activity.
 */
package com.daldato.lockscreen.activity;

import android.view.View;

class DownloadAskOkListener implements View.OnClickListener {
    final DownloadDXHomeAskActivity activity;
    final String packageName;

    DownloadAskOkListener(DownloadDXHomeAskActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        activity.downloadDxHome(packageName);
        activity.finish();
    }
}
