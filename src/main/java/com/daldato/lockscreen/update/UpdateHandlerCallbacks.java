/*
 * Receives the update library's check, download and install callbacks and logs each one while
 * SdkConfig.DBG is set. The three check results are relayed to a Handler as messages: code 0 for
 * no update, 1 for a network error and 2 for an available update. For code 2 the version code,
 * level, description and name are packed into the message, and LauncherUpdateHandler decodes them.
 * The download and install callbacks are only logged.
 */
package com.daldato.lockscreen.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldato.appupdate.DownloadCallback;
import com.daldato.appupdate.InstallCallback;
import com.daldato.appupdate.UpdateCheckCallback;
import com.daldato.lockscreen_sdk.SdkConfig;

import java.util.Map;

/**
 * 升级模块回调handler
 */
public class UpdateHandlerCallbacks implements UpdateCheckCallback, DownloadCallback, InstallCallback {
    Handler mHandler;

    public UpdateHandlerCallbacks(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onNetworkError() {
        log("Network error");

        // Removing a queued message of the same code before sending lets a newer result replace
        // one that is still waiting, so repeated callbacks do not pile up.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onUpdateAvailable(int newVersionCode, String newVersionName, String newVersionDescription,
            int updateLevel, Map moduleVersions) {
        log("update available, new version code:" + newVersionCode + ", new version name:" + newVersionName
                + ", description:" + newVersionDescription + ", priority:" + updateLevel);

        mHandler.removeMessages(2);
        // arg1 holds the version code and arg2 the update level. The two strings go into a Bundle
        // under the keys LauncherUpdateHandler reads back. The moduleVersions map is not
        // forwarded.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = newVersionCode;
        msg.arg2 = updateLevel;
        Bundle b = new Bundle();
        b.putString("DESCRIPTION", newVersionDescription);
        b.putString("NEW_VERSION_NAME", newVersionName);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNoUpdate() {
        log("no update");

        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onStartDownload() {
        log("start to download");
    }

    @Override
    public void onNoUpdateAvailable() {
        log("no update available");
    }

    @Override
    public void onApkNotFound() {
        log("apk not found");
    }

    @Override
    public void onInvalidApk() {
        log("invalid apk");
    }

    @Override
    public void onVersionTooOld() {
        log("version too old");
    }

    @Override
    public void onStartInstall() {
        log("start to install");
    }

    private void log(String msg) {
        // Messages are written only when debug is on, all under one fixed tag.
        if (SdkConfig.DBG) {
            Log.i("DXUpdateLauncherCallbacks", msg);
        }
    }

}
