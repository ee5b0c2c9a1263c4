/*
 * Entry screen for the lock screen details. It starts a background fetch of theme JSON. It then
 * either forwards to the details screen of another installed package or shows its own view with
 * settings, preview and use buttons. The static helpers handle the use button: they either enable
 * the lock screen directly or ask the user to download a home app. They share the same title,
 * message and download URL choices as DownloadDXHomeAskActivity.
 */
package com.daldato.lockscreen.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_threepoint.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DetailsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetch thread runs whichever branch follows, even when this activity finishes right
        // after forwarding.
        new Thread(new ThemeJsonFetcher(this)).start();

        ArrayList<String> pkgList = LockScreenUtils.queryPackagesForAction(
                getApplicationContext(),
                "daldato.intent.action.LockScreenPreviewsActivity");

        // If any package handles the previews action, the first one after sorting shows details
        // for this package and this activity closes; otherwise the local controls are shown.
        if (pkgList.size() > 0) {
            LockScreenUtils.sortPackages(getApplicationContext(), pkgList);

            Intent intent = new Intent("daldato.intent.action.LockScreenDetails");
            intent.setPackage(pkgList.get(0));
            intent.putExtra("LockScreen_details_selected_pkg", getPackageName());
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.lockscreen_details_view);

            findViewById(R.id.lockscrenn_settings_btn).setOnClickListener(
                    new SettingsClickListener(this));
            findViewById(R.id.lockscreen_details_preview_btn).setOnClickListener(
                    new PreviewButtonClickListener(this));
            findViewById(R.id.lockscreen_details_preview).setOnClickListener(
                    new PreviewImageClickListener(this));
            findViewById(R.id.lockscreen_details_use_btn).setOnClickListener(
                    new UseButtonClickListener(this));
        }
    }

    /**
     * Downloads the body at url as text, decoded with the platform default charset and read 512
     * chars at a time until the stream ends. It returns null when an IOException occurs.
     * ThemeJsonFetcher calls it off the main thread.
     */
    final String fetchText(String url) {
        URL realUrl = null;

        try {
            realUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            StringBuilder result = new StringBuilder();
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            is = conn.getInputStream();
            Reader reader = new InputStreamReader(is);
            char[] buff = new char[512];
            int len;

            while ((len = reader.read(buff)) > 0) {
                result.append(buff, 0, len);
            }

            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream and the connection are released on both the success and the failure
            // paths.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    public static void showDialog(Context context, String pkgName) {
        createDialog(context, pkgName).show();
    }

    /**
     * A non-null pkgName selects the outdated-app wording and null selects the not-installed
     * wording; the positive button downloads from getDownloadUrl(pkgName).
     */
    private static Dialog createDialog(Context context, String pkgName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(pkgName != null ? R.string.old_dxhome_info : R.string.check_dxhome_info)
                .setTitle(pkgName != null ? R.string.old_dxhome : R.string.check_dxhome)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, new CancelDialogListener())
                .setPositiveButton(R.string.download, new DxHomeDownloadListener(context, pkgName));
        return builder.create();
    }

    /**
     * Maps the package name to a download URL; null and any unknown name share the same fallback
     * URL, while each of the two known names gets its own.
     */
    public static String getDownloadUrl(String pkgName) {
        if (pkgName == null) {
            return "https://short-links.example/own/dxzm/suoping-config";
        } else if ("com.daldato.dxhome".equals(pkgName)) {
            return "https://downloads.example/apks/own/dxhome_suoping.apk";
        } else if ("com.daldato.dxlauncher".equals(pkgName)) {
            return "https://short-links.example/own/dxlauncher/suoping";
        } else {
            return "https://short-links.example/own/dxzm/suoping-config";
        }
    }

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required; any exception
     * from the launch is swallowed.
     */
    final void openPreview() {
        try {
            Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * With nothing installed, it shows the not-installed prompt. If the exact home package is
     * installed and lock screen is supported, it registers this app's package as the lock screen
     * and toasts success. Otherwise it sorts the installed list and offers an update for its first
     * entry.
     */
    public static void checkLockScreenState(Context context) {
        ArrayList<String> list = LockScreenUtils.getInstalledDxHomePackages(context);
        if (list.size() == 0) {
            if (LockScreenUtils.DBG) Log.e("TAG", "DXHome is not Installed!!!!");
            showDialog(context, null);
        } else {
            if (LockScreenUtils.DBG) Log.e("TAG", "DXHome is not SupportLockScreen!!!!");
            if (LockScreenUtils.isPackageInstalled(context, "com.daldato.dxhome")
                    && LockScreenUtils.isLockScreenSupported(context)) {
                LockScreenUtils.setLockScreen(context, context.getPackageName(), true);
                Toast.makeText(context, R.string.lockscreen_set_lockscreen_success, Toast.LENGTH_SHORT).show();
            } else {
                LockScreenUtils.sortPackages(context, list);
                showDialog(context, list.get(0));
            }
        }
    }
}
