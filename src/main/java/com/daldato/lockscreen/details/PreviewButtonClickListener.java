/*
 * Preview-button handler that delegates to DetailsActivity.openPreview, the same action the
 * preview image listener performs.
 */
package com.daldato.lockscreen.details;

import android.view.View;

class PreviewButtonClickListener implements View.OnClickListener {
    final DetailsActivity activity;

    PreviewButtonClickListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPreview();
    }
}
