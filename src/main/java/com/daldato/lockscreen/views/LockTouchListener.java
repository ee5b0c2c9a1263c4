/*
 * Touch listener for the lock button. On down it stops the idle animation, vibrates and records
 * the button's resting spot. On move it drags the button and picks a direction. On up or cancel it
 * either snaps the button back or asks the controller to dismiss with a command code. Direction 0
 * means no choice, 1 left, 2 up and 3 right, and it is shown through the level of the bottomDots
 * drawable. Per-gesture state lives in this listener, while the resting position is kept in the
 * controller's saved fields.
 */
package com.daldato.lockscreen.views;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.lockscreen_sdk.SdkConfig;
import com.daldato.lockscreen_threepoint.R;

class LockTouchListener implements View.OnTouchListener {

    final ClassicKeyguardView controller;

    /**
     * Raw screen position of the last down event; every move delta is measured from it.
     */
    private int downX;

    private int downY;

    /**
     * Current choice from 0 to 3; the last move sets it and the up handler acts on it.
     */
    private int direction;

    /**
     * Vertical distance from the button centre to the homePoint centre, measured on a down while
     * it is still 0. It sets the drag threshold.
     */
    private int offsetY;

    /**
     * Button's screen top, recorded together with the saved position and used to compute offsetY.
     */
    private int buttonScreenY;

    private int command;

    LockTouchListener(ClassicKeyguardView controller) {
        this.controller = controller;
        downX = 0;
        downY = 0;
        direction = 0;
        offsetY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int touchAction = event.getAction();
        // Raw coordinates keep the deltas in screen space while the button itself is being moved.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int dx = x - downX;
        int dy = y - downY;
        if (SdkConfig.DBG) {
            Log.d("DXLockScreenView", "onTouch action=" + touchAction + " x = " + x + ", y = " + y + ",dx=" + dx + ",dy="
                    + dy);
        }

        switch (touchAction) {
        case MotionEvent.ACTION_DOWN: {
            // DOWN 说明还没开始移动，锁的动画要停掉

            controller.stopLockMoveAnimation();

            controller.vibrate(30);

            // The button's resting left/top are saved once in savedButtonLeft/savedButtonTop and
            // used as the drag origin. A saved top of 0 causes them to be captured again on the
            // next down.
            if (controller.savedButtonTop == 0) {
                int[] locations = new int[2];
                controller.lockMoveButton.getLocationOnScreen(locations);
                buttonScreenY = locations[1];
                // lockMoveButton 实际的位置
                controller.savedButtonLeft = controller.lockMoveButton.getLeft();
                controller.savedButtonTop = controller.lockMoveButton.getTop();
            }
            // Once offsetY is nonzero it is kept for all later gestures.
            if (offsetY == 0) {
                int[] locations = new int[2];
                // homePoint 的中心位置
                controller.homePoint.getLocationOnScreen(locations);

                offsetY = buttonScreenY + controller.lockMoveButton.getHeight() / 2 - locations[1]
                        - controller.homePoint.getHeight() / 2;

            }

            downX = x;
            downY = y;

            controller.lockMoveButton.setImageResource(R.drawable.dx_classic_lock_btn_pressed);

            // The dots first show the direction left over from the previous gesture, then the
            // direction is cleared for this one.
            controller.bottomDots.getDrawable().setLevel(direction);
            direction = 0;

            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // The button is laid out at the saved origin plus the finger's offset, keeping its
            // size.
            controller.lockMoveButton.layout(controller.savedButtonLeft + dx, controller.savedButtonTop + dy, controller.savedButtonLeft + dx
                    + controller.lockMoveButton.getWidth(), controller.savedButtonTop + dy + controller.lockMoveButton.getHeight());
            controller.lockMoveButton.postInvalidate();

            // A direction is chosen only while dragging upward and at least half of offsetY away,
            // tested as dx² + dy² ≥ offsetY² / 4. With offsetY 200 the distance must reach 100, so
            // dx 30, dy −100 qualifies.
            if (dy < 0 && dx * dx + dy * dy >= offsetY * offsetY / 4) {
                // The short vibration fires only when crossing from no choice into a direction.
                if (direction == 0) {
                    controller.vibrate(10);
                }

                // Mostly-left drags give 1, mostly-right drags give 3, and the rest give 2. For
                // example, dx −120, dy −100 is left, while dx 50, dy −100 is up.
                if (dx < 0 && Math.abs(dx) > -dy) {
                    direction = 1;
                } else if (dx > 0 && dx > -dy) {
                    direction = 3;
                } else {
                    direction = 2;
                }
            } else {
                // Moving back under the threshold or below the start clears the choice.
                direction = 0;
            }
            controller.bottomDots.getDrawable().setLevel(direction);
            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            controller.lockMoveButton.setImageResource(R.drawable.dx_classic_lock_btn_normal);
            switch (direction) {
            case 0:
                // 回弹的lock按钮
                controller.bottomDots.getDrawable().setLevel(direction);

                // With no choice, the button is put back at its saved spot and the idle animation
                // restarts.
                controller.lockMoveButton.layout(controller.savedButtonLeft, controller.savedButtonTop, controller.savedButtonLeft
                        + controller.lockMoveButton.getWidth(), controller.savedButtonTop + controller.lockMoveButton.getHeight());
                controller.lockMoveButton.postInvalidate();

                // 启动动画
                controller.startLockMoveAnimation();
                break;
            case 1:
                // Left sends 4665 in search mode; otherwise it sends 4662 when there are unread
                // messages and 4661 when there are none.
                if (SdkConfig.searchMode) {
                    command = 4665;
                } else {
                    if (controller.unreadMessageCount > 0) {
                        command = 4662;
                    } else {
                        command = 4661;
                    }
                }
                controller.notifyDismiss(command);

                break;
            case 2:
                // Up always sends 4660.
                controller.notifyDismiss(4660);
                break;
            case 3:
                // Right sends 4666 in search mode; otherwise it sends 4664 when there are missed
                // calls and 4663 when there are none.
                if (SdkConfig.searchMode) {
                    command = 4666;
                } else {
                    if (controller.missedCallTotal > 0) {
                        command = 4664;
                    } else {
                        command = 4663;
                    }
                }
                controller.notifyDismiss(command);

                break;
            default:
                break;

            }
            break;
        }
        }

        // Returning true consumes every event, so the rest of the gesture keeps arriving here.
        return true;
    }

}
