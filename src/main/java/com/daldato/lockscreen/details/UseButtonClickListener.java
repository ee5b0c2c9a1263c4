/*
 * Use-button handler that runs DetailsActivity.checkLockScreenState, which either enables the lock
 * screen or prompts a download.
 */
package com.daldato.lockscreen.details;

import android.view.View;

class UseButtonClickListener implements View.OnClickListener {
    final DetailsActivity activity;

    UseButtonClickListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DetailsActivity.checkLockScreenState(activity);
    }
}
