/*
 * Click listener for the confirm button: it first starts the download on its activity, then
 * reports the confirmation through SdkUtils.
 */
package com.daldato.lockscreen.update;

import android.view.View;

import com.daldato.lockscreen_sdk.SdkUtils;

class AskConfirmListener implements View.OnClickListener {

    final DownloadAskActivity activity;

    AskConfirmListener(DownloadAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startDownload();

        SdkUtils.onDownloadConfirmed();

    }

}
