/*
 * Background task started by DetailsActivity.onCreate. It downloads theme configuration JSON, from
 * a debug endpoint when DBG is set and from the production one otherwise, and caches it in the
 * app's private preferences file named after its package.
 */
package com.daldato.lockscreen.details;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.daldato.lockscreen_sdk.LockScreenUtils;

class ThemeJsonFetcher implements Runnable {
    final DetailsActivity activity;

    ThemeJsonFetcher(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String json;

        if (LockScreenUtils.DBG) {
            json = activity.fetchText("http://10.18.102.103:8080/dxhome_config?type=theme");
        } else {
            json = activity.fetchText("http://themes-api.example/launcher/theme");
        }

        if (LockScreenUtils.DBG) Log.i("DetailsActivity", "onReceive json="+json);

        // Store the fetched theme config only when it differs from the saved one
        if (json != null) {
            SharedPreferences sp = activity.getSharedPreferences(
                    activity.getPackageName(), Context.MODE_PRIVATE);
            // The value is cached under key_save_json; on the first run this lookup finds null, so
            // the write always happens.
            String oldJson = sp.getString("key_save_json", null);

            if (oldJson == null || !oldJson.equals(json)) {
                // commit() writes synchronously, which is acceptable here because this runs on the
                // worker thread.
                sp.edit().putString("key_save_json", json).commit();
            }
        }
    }
}
