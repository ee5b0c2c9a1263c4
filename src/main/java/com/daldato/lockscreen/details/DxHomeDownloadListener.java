/*
 * Positive-button action for the dialog from DetailsActivity.createDialog. It resolves the URL for
 * the captured package name, derives a local file path from that URL and starts the download,
 * passing the message shown when external storage is unavailable.
 */
package com.daldato.lockscreen.details;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_threepoint.R;

final class DxHomeDownloadListener implements DialogInterface.OnClickListener {
    final Context context;
    final String pkgName;

    DxHomeDownloadListener(Context context, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String file = LockScreenUtils.getDownloadFilePath(context,
                DetailsActivity.getDownloadUrl(pkgName));
        LockScreenUtils.startDownload(context, file,context.getString(R.string.sdcard_not_available));
    }
}
