/*
 * Stand-in for the lock-screen SDK's helpers (com.daldato.lockscreen_sdk), which can't be had
 * here: only the members this app calls, each working through Android's own services.
 */
package com.daldato.lockscreen_sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.daldato.lockscreen.watcher.AskReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class LockScreenUtils {
    public static final boolean DBG = SdkConfig.DBG;

    /** The maker's home apps, which show lock-screen themes. */
    static final String[] DXHOME_PACKAGES = {"com.daldato.dxhome", "com.daldato.dxlauncher"};

    /** Asks the home app to use a theme; a home app that answers it supports lock screens. */
    public static final String ACTION_SET_LOCKSCREEN = "com.daldato.dxhome.action.SET_LOCKSCREEN";

    private static String environment;

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static String getEnvironment() {
        return environment;
    }

    private static ArrayList<String> queryPackages(Context context, Intent intent) {
        ArrayList<String> packages = new ArrayList<String>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /** The distinct packages of the activities that answer action. */
    public static ArrayList<String> queryPackagesForAction(Context context, String action) {
        return queryPackages(context, new Intent(action));
    }

    public static ArrayList<String> getPackagesForAction(Context context, String action) {
        return queryPackagesForAction(context, action);
    }

    /** Puts the package that should act first at index 0. */
    public static void sortPackages(Context context, ArrayList<String> packages) {
        Collections.sort(packages);
    }

    public static ArrayList<String> getInstalledDxHomePackages(Context context) {
        ArrayList<String> installed = new ArrayList<String>();
        for (String packageName : DXHOME_PACKAGES) {
            if (isPackageInstalled(context, packageName)) {
                installed.add(packageName);
            }
        }
        return installed;
    }

    /** The maker's launchers that are installed and answer HOME. */
    public static ArrayList<String> getLauncherPackages(Context context) {
        ArrayList<String> launchers = queryPackages(context,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        launchers.retainAll(Arrays.asList(AskReceiver.launcherPackages));
        return launchers;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Intent setLockScreenIntent() {
        return new Intent(ACTION_SET_LOCKSCREEN).setPackage(DXHOME_PACKAGES[0]);
    }

    /** Whether the installed home app can take a lock screen: older ones don't answer the intent. */
    public static boolean isLockScreenSupported(Context context) {
        return !context.getPackageManager().queryBroadcastReceivers(setLockScreenIntent(), 0).isEmpty();
    }

    /** Tells the home app to use themePackage as its lock screen. */
    public static void setLockScreen(Context context, String themePackage, boolean enabled) {
        context.sendBroadcast(setLockScreenIntent()
                .putExtra("theme_package", themePackage)
                .putExtra("enabled", enabled));
    }

    /** Adds the package the download is for to the URL. */
    public static String buildDownloadUrl(Context context, String url, String packageName) {
        return Uri.parse(url).buildUpon().appendQueryParameter("pkg", packageName).build().toString();
    }

    /** The link that downloads url for this app. */
    public static String getDownloadFilePath(Context context, String url) {
        return buildDownloadUrl(context, url, context.getPackageName());
    }

    /** Hands url to Android's DownloadManager, or shows message when there is no SD card. */
    public static void startDownload(Context context, String url, String message) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
    }

    public static void startDownload(Activity activity, Uri uri, String message) {
        startDownload((Context) activity, uri.toString(), message);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** No host setting keeps the status bar open in this stand-in. */
    public static boolean isStatusBarCollapseDisabled() {
        return false;
    }
}
