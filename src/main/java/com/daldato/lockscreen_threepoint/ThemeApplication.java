/*
 * Application entry that initialises the backend configuration once per process, before any
 * activity starts.
 */
package com.daldato.lockscreen_threepoint;

import android.app.Application;

import com.daldato.backend.DXBackendConfig;

public class ThemeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DXBackendConfig.init();
    }
}
