/*
 * Stand-in for the maker's update SDK (com.daldato.appupdate), which can't be had here. The check
 * asks the update server for JSON {"versionCode", "versionName", "description", "level", "file"}
 * and compares the code with the installed one; the download fetches "file" on a thread, sending
 * its percent to the handler as message 2 (arg1) and message 1 when it ends, then installs it.
 */
package com.daldato.appupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater implements Runnable {
    /** The newest version's file, as the last check found it. */
    private static String updateFileUrl;

    private final Context context;
    private final Handler handler;
    private final DownloadCallback downloadCallback;
    private final InstallCallback installCallback;
    private volatile boolean cancelled = false;

    public AppUpdater(Context context, Handler handler, DownloadCallback downloadCallback,
            InstallCallback installCallback) {
        this.context = context;
        this.handler = handler;
        this.downloadCallback = downloadCallback;
        this.installCallback = installCallback;
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void checkUpdate(final Context context, final UpdateCheckCallback callback) {
        final String url = AppUpdateConfig.checkUrl(context.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject info;
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    copy(in, text, -1, null);
                    info = new JSONObject(text.toString("UTF-8"));
                } catch (IOException | JSONException e) {
                    callback.onNetworkError();
                    return;
                }
                int versionCode = info.optInt("versionCode");
                if (versionCode > installedVersionCode(context)) {
                    updateFileUrl = info.optString("file");
                    callback.onUpdateAvailable(versionCode, info.optString("versionName"),
                            info.optString("description"), info.optInt("level"), null);
                } else {
                    callback.onNoUpdate();
                }
            }
        }).start();
    }

    /** Copies in to out and closes in; for a download (updater set), stops when it is cancelled
     * and sends the percent of length done to its handler. */
    private static void copy(InputStream in, OutputStream out, long length, AppUpdater updater)
            throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((updater == null || !updater.cancelled) && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (updater != null && length > 0) {
                    updater.handler.obtainMessage(2, (int) (done * 100 / length), 0).sendToTarget();
                }
            }
        } finally {
            in.close();
        }
    }

    public void startDownload() {
        new Thread(this).start();
    }

    public void cancelDownload() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (updateFileUrl == null) {
            downloadCallback.onNoUpdateAvailable();
            return;
        }
        downloadCallback.onStartDownload();
        File file = new File(context.getExternalFilesDir(null), "update.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateFileUrl).openConnection();
            OutputStream out = new FileOutputStream(file);
            try {
                copy(connection.getInputStream(), out, connection.getContentLength(), this);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            downloadCallback.onNetworkError();
            return;
        }
        if (cancelled) {
            file.delete();
            return;
        }
        handler.sendEmptyMessage(1);
        install(context, file, installCallback);
    }

    /** Checks the file, then hands it to Android's installer. */
    public static void install(Context context, File file, InstallCallback callback) {
        if (!file.isFile()) {
            callback.onApkNotFound();
            return;
        }
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            callback.onInvalidApk();
        } else if (archive.versionCode < installedVersionCode(context)) {
            callback.onVersionTooOld();
        } else {
            callback.onStartInstall();
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
