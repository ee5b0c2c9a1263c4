/*
 * Cancel sends no feedback. If the launcher checkbox is ticked it still opens or downloads a
 * launcher, and it always finishes the activity.
 */
package com.daldato.lockscreen.watcher;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AskActivity activity;

    CancelClickListener(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.useLauncherCheckBox.isChecked()) {
            activity.openLauncherOrDownload();
        }

        activity.finish();
    }
}
