/*
 * Shows a questionnaire after a watched package has been uninstalled. It offers a list of
 * checkable reasons, a free-text box and a checkbox for opening or downloading a home-screen
 * launcher. Reasons come from a JSON string in shared preferences, with a bundled array as
 * fallback. The adapter and the fields here are read by the OK and Cancel listeners. Those
 * listeners act on the user's choices and call openLauncherOrDownload when the checkbox is ticked,
 * then finish.
 */
package com.daldato.lockscreen.watcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_threepoint.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskActivity extends Activity {
    ListView listView;

    ReasonAdapter adapter;

    Button okButton;

    Button cancelButton;

    CheckBox useLauncherCheckBox;

    String targetPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the package extra the activity finishes at once. The return keeps the layout
        // from being built.
        targetPackage = getIntent().getStringExtra("packageName");
        if (targetPackage == null) {
            finish();
            return;
        }

        getWindow().setBackgroundDrawableResource(R.drawable.reason_bg);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ReasonAdapter(this, loadReasons());
        listView.setAdapter(adapter);

        useLauncherCheckBox = (CheckBox) findViewById(R.id.use_elegant_launcher_checkbox);
        // The checkbox label depends on whether the removed package is one of these two launcher
        // packages.
        if ("com.daldato.dxlauncher".equals(targetPackage) ||
                "com.daldato.launcher".equals(targetPackage)) {
            useLauncherCheckBox.setText(R.string.is_use_pro_launcher);
        } else {
            useLauncherCheckBox.setText(R.string.is_use_elegant_launcher);
        }

        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new OkClickListener(this));

        cancelButton = (Button) findViewById(R.id.cancel_1);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    private void openUri(Uri uri, String headers) {
        LockScreenUtils.startDownload(this, uri, getString(R.string.sdcard_not_available));
    }

    private void launchHome(ArrayList<String> list) {
        // The candidates are sorted by the SDK helper, and a HOME intent limited to the first
        // package is started. A null or empty list does nothing.
        if (list != null && list.size() > 0) {
            LockScreenUtils.sortPackages(getApplicationContext(), list);
            final Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setPackage(list.get(0));
            startActivity(i);
        }
    }

    /**
     * Expects an object whose "questions" array holds strings. On a parse error the trace is
     * printed and any items read before the error are kept. An empty result falls back to the
     * bundled reason array.
     */
    private String[] loadReasons() {
        final String PREF_KEY_JSON = "key_save_json";
        String reasonStr = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE).getString(PREF_KEY_JSON, null);
        ArrayList<String> list = new ArrayList<String>();
        if (reasonStr != null) {
            try {
                JSONArray jArray = (new JSONObject(reasonStr)).getJSONArray("questions");

                if (jArray != null) {
                    int len = jArray.length();
                    for (int i = 0; i < len; i++) {
                        list.add(jArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (list.size() > 0) {
            return list.toArray(new String[list.size()]);
        } else {
            return getResources().getStringArray(R.array.reason);
        }
    }

    final void openLauncherOrDownload() {
        // If no launcher is installed, one of two fixed download addresses is picked by the
        // removed package. The SDK helper then extends it with that package before the download
        // starts. Otherwise the first sorted launcher is opened.
        ArrayList<String> list = LockScreenUtils.getLauncherPackages(getApplicationContext());
        if (list.size() == 0) {
            String uri = "com.daldato.dxlauncher".equals(targetPackage) ||
                         "com.daldato.launcher".equals(targetPackage)
                         ? "https://dl.example/home/download"
                         : "https://shortlink.example/own/launcher/pro-uni";
            uri = LockScreenUtils.buildDownloadUrl(getApplicationContext(), uri, targetPackage);
            openUri(Uri.parse(uri), null);
        } else {
            launchHome(list);
        }
    }
}
