/*
 * Points the stats, app-update and lock-screen libraries at the production environment in one
 * call; any exception is logged as a warning rather than propagated.
 */
package com.daldato.backend;

import android.util.Log;

import com.daldato.appupdate.AppUpdateConfig;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.stats.config.StatsConfig;

public class DXBackendConfig {

    public static void init() {
        try {
            StatsConfig.setEnvironment("prod");
            AppUpdateConfig.setEnvironment("prod");
            LockScreenUtils.setEnvironment("prod");
        } catch (Exception e) {
            Log.w("DXBackendConfig", e);
        }
    }
}
