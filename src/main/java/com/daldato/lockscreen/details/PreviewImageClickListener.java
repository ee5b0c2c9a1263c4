/*
 * Preview-image handler; tapping the image opens the same preview as the preview button through
 * DetailsActivity.openPreview.
 */
package com.daldato.lockscreen.details;

import android.view.View;

class PreviewImageClickListener implements View.OnClickListener {
    final DetailsActivity activity;

    PreviewImageClickListener(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPreview();
    }
}
