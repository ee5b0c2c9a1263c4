/*
 * On OK, sends one feedback message per checked reason and one more for non-empty free text, each
 * tagged with the removed package. It then shows a thank-you toast, opens or downloads a launcher
 * if that checkbox is ticked, and finishes.
 */
package com.daldato.lockscreen.watcher;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daldato.feedback.sender.FeedbackSender;
import com.daldato.lockscreen_threepoint.R;

class OkClickListener implements View.OnClickListener {
    final AskActivity activity;

    OkClickListener(AskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = (EditText) activity.findViewById(R.id.input_editor);
        String s = editText.getText().toString();

        try {
            int len = activity.adapter.getCount();
            for (int i = 0; i < len; i++) {
                // getItem returns the checked flag, not the text. The reason text comes from the
                // reasons array at the same index.
                Boolean val = (Boolean) activity.adapter.getItem(i);

                if (val) {
                    FeedbackSender.send(activity, activity.targetPackage, null, activity.adapter.reasons[i], null);
                }
            }

            // Null or empty text sends nothing.
            if (s != null && !s.equals("")) {
                FeedbackSender.send(activity, activity.targetPackage, null, s, null);
            }
        } catch (Exception e) {
            // A failure stops any remaining sends, but the toast, the launcher step and finish
            // still run.
            Log.e("AskActivity", "Failed to send the feedback.", e);
        }

        Toast.makeText(activity, activity.getResources().getString(R.string.thank_you),
                Toast.LENGTH_SHORT).show();

        if (activity.useLauncherCheckBox.isChecked()) {
            activity.openLauncherOrDownload();
        }
        activity.finish();
    }
}
