/*
 * Screen that starts the download as soon as it is created and shows its progress. One
 * ProgressMessageHandler receives the updater's messages, and the same UpdateHandlerCallbacks
 * object fills both callback slots of AppUpdater.
 */
package com.daldato.lockscreen.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.daldato.appupdate.AppUpdater;
import com.daldato.lockscreen_threepoint.R;

/**
 * Downloads the new version with a progress bar. The finished file goes on to install.
 */
public class DownloadProgressActivity extends Activity {
    /**
     * Package-visible so UpdateTest can read the progress, which reaches 100 before the activity
     * finishes.
     */
    ProgressBar mProgressBar;

    AppUpdater downloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.stop).setOnClickListener(new ProgressStopListener(this));
        findViewById(R.id.cancel).setOnClickListener(new ProgressCancelListener(this));

        Handler handler = new ProgressMessageHandler(this);
        UpdateHandlerCallbacks callbacks = new UpdateHandlerCallbacks(handler);
        // The application context, not this activity, goes to the updater; UpdateTest shows cancel
        // closing the screen while the download still completes and opens the installer.
        downloader = new AppUpdater(getApplicationContext(), handler, callbacks, callbacks);
        downloader.startDownload();
    }
}
