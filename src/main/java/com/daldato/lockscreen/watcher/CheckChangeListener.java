/*
 * Copies a row checkbox's state into ReasonAdapter.checkedStates, so ticks survive when row views
 * are recycled. The position is fixed when the listener is created, which is why getView installs
 * a new listener each time it binds a row.
 */
package com.daldato.lockscreen.watcher;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ReasonAdapter adapter;

    final int position;

    final CheckBox checkBox;

    CheckChangeListener(ReasonAdapter adapter, int position, CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox itself rather than isChecked. Both refer to the same widget.
        adapter.checkedStates[position] = checkBox.isChecked();
        checkBox.invalidate();
    }

}
