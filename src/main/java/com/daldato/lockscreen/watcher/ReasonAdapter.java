/*
 * Backs the reason list with two parallel arrays: reasons holds the text, and checkedStates holds
 * one tick per reason, starting false. getItem returns the tick rather than the text, and
 * OkClickListener relies on that.
 */
package com.daldato.lockscreen.watcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldato.lockscreen_threepoint.R;

class ReasonAdapter extends BaseAdapter {
    String[] reasons;

    Boolean[] checkedStates;

    final AskActivity activity;

    /**
     * The reasons array must be non-null. Its length fixes the size of checkedStates.
     */
    public ReasonAdapter(AskActivity activity, String[] reasons) {
        this.activity = activity;
        this.reasons = reasons;
        int len = this.reasons.length;
        checkedStates = new Boolean[len];
        for (int i = 0; i < len; i++) {
            checkedStates[i] = false;
        }
    }

    @Override
    public int getCount() {
        return reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return checkedStates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item, null);
        } else {
            view = convertView;
        }

        String name = reasons[position];
        TextView textView = (TextView) view.findViewById(R.id.txtName);
        textView.setText(name);
        view.setTag(name);
        // Each bind attaches a new click listener that toggles this row's checkbox.
        view.setOnClickListener(new ItemClickListener(this));

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.rdo);
        // The old listener is removed before setChecked. On a recycled row it still holds the
        // previous position, and setChecked would fire it and write this row's state into the
        // wrong slot.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedStates[position]);
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position, checkBox));

        return view;
    }
}
