/*
 * Battery row of the classic lock screen: a fill image clipped to the level, a text label, a
 * marker at the fill edge and a light that sweeps toward that edge. updateBattery is the entry
 * point; it sets the fill, places the marker, decides whether the label fits below the
 * controller's carrier text, and starts or stops the sweep. The sweep repeats through message 401:
 * BatteryMoveHandler starts the move animation, and BatteryAnimationListener schedules the next
 * run when it ends. setController has to be called before updateBattery, which reads the
 * controller's carrierText.
 */
package com.daldato.lockscreen.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lockscreen_threepoint.R;

public class DXClassicBatteryView extends LinearLayout {

    /**
     * Package-visible so that BatteryAnimationListener can show, hide and reposition them.
     */
    View currentView;
    View lightView;
    View moveLightView;
    private View staticView;
    private DXClassicBatteryFullView fullView;
    private TextView textView;
    private TranslateAnimation moveAnimation;
    private ClassicKeyguardView controller;

    /**
     * Charge level in percent and charging state, read by updateCurrentPosition and
     * createMoveAnimation.
     */
    int level = 0;
    boolean charging = false;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the view. It carries the delayed 401 sweep message.
     */
    Handler mHandler = new BatteryMoveHandler(this);

    public DXClassicBatteryView(Context context) {
        this(context, null);
    }

    public DXClassicBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up once after inflation, so the layout has to contain all of
        // these ids.
        super.onFinishInflate();
        fullView = (DXClassicBatteryFullView) findViewById(R.id.battery_full);
        currentView = findViewById(R.id.battery_current);
        lightView = findViewById(R.id.battery_current_light);
        staticView = findViewById(R.id.battery_current_static);
        moveLightView = findViewById(R.id.battery_move_light);
        textView = (TextView) findViewById(R.id.battery_text);
    }

    public void updateBattery(boolean chargingVisible, int level) {

        // Inside this method level is the parameter, not the field of the same name.
        if (chargingVisible) {
            setVisibility(View.VISIBLE);
            fullView.update(level);
            staticView.setVisibility(View.VISIBLE);
            // Screen width in pixels from the default display decides below whether there is room
            // for the label.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            updateCurrentPosition();

            // On screens 240 px wide or less, both the label and the carrier text are hidden.
            if (width <= 240) {
                textView.setVisibility(View.INVISIBLE);
                controller.carrierText.setVisibility(View.INVISIBLE);
            } else {
                int[] carrierLocation = new int[2];
                controller.carrierText.getLocationOnScreen(carrierLocation);

                int[] textLocation = new int[2];
                textView.getLocationOnScreen(textLocation);
                // The label is shown only if the bottom of the carrier text is at or above the
                // label's top on screen; otherwise both are hidden so they do not overlap.
                if (carrierLocation[1] + controller.carrierText.getHeight() <= textLocation[1]) {
                    textView.setVisibility(View.VISIBLE);
                    controller.carrierText.setVisibility(View.VISIBLE);
                    String text;
                    // Exactly 100 gets the full message; any other level is formatted into the
                    // percent string.
                    if (level == 100) {
                        text = getResources().getString(R.string.battery_full_msg);
                    } else {
                        text = String.format(getResources().getString(R.string.battery_percent_msg), level);
                    }
                    textView.setText(text);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                    controller.carrierText.setVisibility(View.INVISIBLE);
                }

            }

            // Below full, a sweep is scheduled 2.5 s ahead unless one is already pending, so
            // repeated battery updates do not restart the timer.
            if (level < 100) {
                if (!mHandler.hasMessages(401)) {
                    mHandler.sendEmptyMessageDelayed(401, 2500);
                }
            } else {
                // 充满电的话，就没闪动了
                moveLightView.setVisibility(View.GONE);
                // Dropping the pending 401 and clearing the running animation stops the sweep
                // loop.
                mHandler.removeMessages(401);
                moveLightView.clearAnimation();
            }
        } else {
            // When the row is not to be shown, it is hidden, the carrier text is made visible
            // again, and the sweep loop is stopped.
            setVisibility(View.GONE);
            controller.carrierText.setVisibility(View.VISIBLE);
            mHandler.removeMessages(401);
            moveLightView.clearAnimation();
        }
    }

    final void updateCurrentPosition() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The marker is placed only while charging with a level strictly between 0 and 100;
        // otherwise it is hidden.
        if (charging && level > 0 && level < 100) {
            int w = getWidth();
            float ratio = (float) level / 100;
            // Centres the marker on the fill edge. With w 400 and level 50 the edge is at 200, so
            // a 40 px marker gets left 180.
            int barLeft = (int) (w / 4 + w / 2 * ratio) - currentView.getWidth() / 2;

            // The marker shows only if that left is positive and at least a quarter of the screen
            // width minus 20. On a 480 px screen, for example, it needs left of 100 or more.
            if (barLeft > 0 && barLeft >= width / 4 - 20) {
                // The cast requires currentView's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) currentView.getLayoutParams();
                params.leftMargin = barLeft;
                currentView.setLayoutParams(params);
                currentView.setVisibility(View.VISIBLE);
                currentView.requestLayout();
            } else {
                currentView.setVisibility(View.INVISIBLE);
            }
        } else {
            currentView.setVisibility(View.INVISIBLE);
        }
    }

    final void startMoveAnimation() {
        // The animation is built once and reused, so its distance and duration follow the width
        // and level at the first sweep.
        if (moveAnimation == null) {
            moveAnimation = createMoveAnimation();
        }
        moveLightView.setVisibility(View.VISIBLE);
        moveLightView.startAnimation(moveAnimation);

    }

    private TranslateAnimation createMoveAnimation() {
        int w = getWidth();
        float ratio = (float) level / 100;
        // The light travels from one light-width left of the row's start to the fill edge minus
        // the light's width, so it stops just inside the edge.
        int barLeft = (int) (w / 4 + w / 2 * ratio) - moveLightView.getWidth();
        TranslateAnimation move = new TranslateAnimation(-moveLightView.getWidth(), barLeft, 0, 0);
        // Duration grows with level as 700 ms times (0.25 + 0.5 × ratio) / 0.75. That gives about
        // 233 ms at level 0, 467 ms at 50 and 700 ms at 100.
        move.setDuration((long) ((0.25d + 0.5d * ratio) * 700 / 0.75));
        move.setAnimationListener(new BatteryAnimationListener(this));
        return move;
    }

    /**
     * Needs to be set before updateBattery, which dereferences controller.carrierText.
     */
    public void setController(ClassicKeyguardView controller) {
        this.controller = controller;
    }

}
