/*
 * Click listener that passes a button tap on to the cancel method of the activity it was built
 * with.
 */
package com.daldato.lockscreen.update;

import android.view.View;

class AskCancelListener implements View.OnClickListener {

    final DownloadAskActivity activity;

    AskCancelListener(DownloadAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancel();

    }

}
