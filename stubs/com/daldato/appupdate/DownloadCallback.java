/*
 * Stand-in for the maker's update SDK (com.daldato.appupdate): what a download reports.
 */
package com.daldato.appupdate;

public interface DownloadCallback {
    void onStartDownload();

    /** No check has found a version to download. */
    void onNoUpdateAvailable();

    void onNetworkError();
}
