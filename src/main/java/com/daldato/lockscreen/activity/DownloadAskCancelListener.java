/*
 * Cancel-button handler for the download prompt: it only closes the prompt activity and starts no
 * download.
 */
package com.daldato.lockscreen.activity;

import android.view.View;

class DownloadAskCancelListener implements View.OnClickListener {
    final DownloadDXHomeAskActivity activity;

    DownloadAskCancelListener(DownloadDXHomeAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
