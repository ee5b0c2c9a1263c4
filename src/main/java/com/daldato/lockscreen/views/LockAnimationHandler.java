/*
 * Handler that restarts the lock screen's animations. Message 305 plays the arrow animation once
 * from the start. Message 306 restarts the lock move animation and posts itself again after 2.5 s,
 * repeating until the message is removed.
 */
package com.daldato.lockscreen.views;

import android.os.Handler;
import android.os.Message;

class LockAnimationHandler extends Handler {

    final ClassicKeyguardView controller;

    LockAnimationHandler(ClassicKeyguardView controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 305:
            controller.arrowAnimation.stop();
            controller.arrowAnimation.start();
            break;
        case 306:
            controller.lockMoveAnimation.stop();
            controller.lockMoveAnimation.start();
            controller.mHandler.sendEmptyMessageDelayed(306, 2500);
            break;
        }
    }
}
