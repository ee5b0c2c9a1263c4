/*
 * Confirmation screen for a found update. It fills the title and message from DXUpdateLauncher's
 * static fields, so it must only be started after a check has stored them. OK hands over to
 * DownloadProgressActivity, and cancel just closes.
 */
package com.daldato.lockscreen.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daldato.lockscreen_threepoint.R;

/**
 * Shows the new version that DXUpdateLauncher stored and asks whether to download it.
 */
public class DownloadAskActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dxhome_ask_dialog);
        ((TextView) findViewById(R.id.title)).setText(
                getString(R.string.new_version, DXUpdateLauncher.newVersionName));
        ((TextView) findViewById(R.id.message)).setText(DXUpdateLauncher.updateDescription);
        // The listener classes call back into startDownload and cancel; UpdateTest expects OK to
        // also raise SdkUtils.downloadConfirmations by one.
        findViewById(R.id.ok).setOnClickListener(new AskConfirmListener(this));
        findViewById(R.id.cancel).setOnClickListener(new AskCancelListener(this));
    }

    final void startDownload() {
        startActivity(new Intent(this, DownloadProgressActivity.class));
        // Finishing after starting the next screen keeps the prompt off the back stack.
        finish();
    }

    final void cancel() {
        finish();
    }
}
