/*
 * Listens for package-removal broadcasts and opens AskActivity for certain removed packages. It
 * skips removals that are part of an update. For one specific package, this app asks only when no
 * app offers the theme ask action and this app's package name sorts first among those offering the
 * lockscreen ask action. For three launcher packages, it asks only if it comes first after the SDK
 * sort among apps handling the newer ask action.
 */
package com.daldato.lockscreen.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.daldato.lockscreen_sdk.LockScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AskReceiver extends BroadcastReceiver {
    public static String TAG = "AskReceiver";

    public static String[] launcherPackages = new String[] {
            "com.daldato.dxlauncher", "com.daldato.launcher", "com.daldato.home"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Uri uri = intent.getData();
            // For a package: URI, the scheme-specific part is the package name.
            String uninstallPackage = uri.getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!replacing) {
                if ("com.daldato.dxhome".equals(uninstallPackage)) {
                    if (isPrimaryAskHandler(context)) {
                        startAskActivity(context, uninstallPackage);
                    }
                } else if (isDefaultLauncherTarget(context, uninstallPackage)) {
                    startAskActivity(context, uninstallPackage);
                }
            }
        }
    }

    private void startAskActivity(Context context, String uninstallPackage) {
        Intent i = new Intent(context, AskActivity.class);
        i.putExtra("packageName", uninstallPackage);
        // NEW_TASK is needed because the start comes from a receiver context, not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private boolean isDefaultLauncherTarget(Context context, String packageName) {
        boolean isDefaultLauncherTarget = false;
        if ("com.daldato.dxlauncher".equals(packageName) ||
                "com.daldato.launcher".equals(packageName) ||
                "com.daldato.home".equals(packageName)) {
            ArrayList<String> packages = LockScreenUtils.getPackagesForAction(context,
                    "com.daldato.ask_action_2_0");
            // With no handlers the result stays false. Otherwise this app qualifies only if its
            // package is first after sortPackages.
            if (packages.size() > 0) {
                LockScreenUtils.sortPackages(context, packages);
                isDefaultLauncherTarget = context.getPackageName().equals(packages.get(0));
            }
        }
        return isDefaultLauncherTarget;
    }

    private boolean isPrimaryAskHandler(Context context) {
        boolean isPrimary = false;

        Intent intent = new Intent();
        intent.setAction("com.daldato.theme.ask_action");
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        // If any activity handles the theme ask action, this app does not ask. Otherwise package
        // names are de-duplicated, since one package may declare several activities, and then
        // sorted alphabetically. With "b.x" and "a.y", only "a.y" counts as primary.
        if (activities == null || activities.size() <= 0) {
            intent = new Intent("com.daldato.lockscreen.ask_action");
            activities = context.getPackageManager().queryIntentActivities(intent, 0);
            int size = activities.size();
            List<String> packageNames = new ArrayList<String>();
            HashSet<String> addedPackages = new HashSet<String>();
            String pkgName;
            for (int i = 0; i < size; i++) {
                pkgName = activities.get(i).activityInfo.packageName;
                if (!addedPackages.contains(pkgName)) {
                    addedPackages.add(pkgName);
                    packageNames.add(pkgName);
                }
            }
            Collections.sort(packageNames);

            if (packageNames.size() > 0) {
                if (context.getPackageName().equals(packageNames.get(0))) {
                    isPrimary = true;
                }
            }
        }

        return isPrimary;
    }
}
