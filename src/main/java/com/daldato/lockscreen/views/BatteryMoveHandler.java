/*
 * Handler for the battery view that starts the sweeping light animation on message 401 and ignores
 * other codes. The battery view and its animation listener post 401 with a 2.5 s delay.
 */
package com.daldato.lockscreen.views;

import android.os.Handler;
import android.os.Message;

class BatteryMoveHandler extends Handler {

    final DXClassicBatteryView view;

    BatteryMoveHandler(DXClassicBatteryView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 401:
            view.startMoveAnimation();
            break;
        }
    }
}
