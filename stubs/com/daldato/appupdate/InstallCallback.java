/*
 * Stand-in for the maker's update SDK (com.daldato.appupdate): what an install of the downloaded
 * file reports.
 */
package com.daldato.appupdate;

public interface InstallCallback {
    void onApkNotFound();

    void onInvalidApk();

    void onVersionTooOld();

    void onStartInstall();
}
