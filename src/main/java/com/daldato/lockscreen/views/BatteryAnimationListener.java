/*
 * Listens to the battery view's sweeping light animation. When the sweep starts, the moving light
 * is shown. When it ends, the light is swapped for an appear animation on the level-marker light,
 * and the next sweep is scheduled on the view's handler.
 */
package com.daldato.lockscreen.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daldato.lockscreen_threepoint.R;

class BatteryAnimationListener implements Animation.AnimationListener {

    final DXClassicBatteryView view;

    BatteryAnimationListener(DXClassicBatteryView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.moveLightView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If the level marker is hidden, its position is recomputed first, which can make it
        // visible again.
        if (view.currentView.getVisibility() != View.VISIBLE) {
            view.updateCurrentPosition();
        }
        view.lightView.setVisibility(View.VISIBLE);
        Animation appearAnim = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.dx_classic_battery_current_light_anim);
        view.lightView.startAnimation(appearAnim);
        appearAnim.setAnimationListener(new LightAnimationListener(this));
        view.moveLightView.setVisibility(View.INVISIBLE);
        // 2.5秒后再次移动
        view.mHandler.removeMessages(401);
        view.mHandler.sendEmptyMessageDelayed(401, 2500);
    }
}
