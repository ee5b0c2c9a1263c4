/*
 * Makes a tap anywhere on a reason row toggle that row's checkbox. The toggle fires the row's
 * CheckChangeListener, which records the new state in the adapter, so this class writes no state
 * itself.
 */
package com.daldato.lockscreen.watcher;

import android.view.View;
import android.widget.CheckBox;

import com.daldato.lockscreen_threepoint.R;

class ItemClickListener implements View.OnClickListener {
    final ReasonAdapter adapter;

    ItemClickListener(ReasonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.rdo);
        checkBox.setChecked(!checkBox.isChecked());
        checkBox.invalidate();
    }
}
