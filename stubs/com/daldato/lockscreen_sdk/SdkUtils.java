/*
 * Stand-in for the lock-screen SDK's statistics helper (com.daldato.lockscreen_sdk), which can't
 * be had here: it counts the events instead of reporting them.
 */
package com.daldato.lockscreen_sdk;

public class SdkUtils {
    public static int downloadConfirmations = 0;

    public static synchronized void onDownloadConfirmed() {
        downloadConfirmations++;
    }
}
