/*
 * Settings-button handler that opens ThemePreferenceActivity with an extra marking the launch as
 * coming from the lock screen.
 */
package com.daldato.lockscreen.details;

import android.content.Intent;
import android.view.View;

import com.daldato.lockscreen_threepoint.ThemePreferenceActivity;

class SettingsClickListener implements View.OnClickListener {
    final DetailsActivity activity;

    SettingsClickListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Launching from the application context requires FLAG_ACTIVITY_NEW_TASK; any launch
            // failure is ignored and leaves the details screen unchanged.
            Intent intent = new Intent(activity.getApplicationContext(), ThemePreferenceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("start_from_lockscreen", true);
            activity.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
}
