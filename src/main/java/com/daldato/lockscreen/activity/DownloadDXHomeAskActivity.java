/*
 * Shows a prompt asking the user to download a home app, worded by whether one is already
 * installed. onCreate picks the first installed package, or null, and hands it to the OK listener.
 * That listener calls downloadDxHome, which resolves the URL through
 * DetailsActivity.getDownloadUrl and starts the download.
 */
package com.daldato.lockscreen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.daldato.lockscreen.details.DetailsActivity;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_threepoint.R;

import java.util.ArrayList;

public class DownloadDXHomeAskActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dxhome_ask_dialog);
        ArrayList<String> installedList = LockScreenUtils.getInstalledDxHomePackages(getApplicationContext());
        // An empty list yields null, which selects the not-installed wording here and the fallback
        // URL in getDownloadUrl.
        String packageName = installedList.size() > 0 ? installedList.get(0) : null;
        int info = packageName != null ? R.string.old_dxhome_info : R.string.check_dxhome_info;
        int title = packageName != null ? R.string.old_dxhome : R.string.check_dxhome;
        ((TextView)findViewById(R.id.title)).setText(title);
        ((TextView)findViewById(R.id.message)).setText(info);
        ((Button)findViewById(R.id.ok)).setOnClickListener(new DownloadAskOkListener(this, packageName));
        ((Button)findViewById(R.id.cancel)).setOnClickListener(new DownloadAskCancelListener(this));
    }

    final void downloadDxHome(String packageName) {
        String file = LockScreenUtils.getDownloadFilePath(getApplicationContext(),
                DetailsActivity.getDownloadUrl(packageName));
        // The last argument is the message shown when external storage is unavailable.
        LockScreenUtils.startDownload(this, file,getApplicationContext().getString(R.string.sdcard_not_available));
    }
}
