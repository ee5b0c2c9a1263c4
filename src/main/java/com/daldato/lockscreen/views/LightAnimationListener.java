/*
 * Animation listener that hides the battery view's light once its animation ends; start and repeat
 * are ignored.
 */
package com.daldato.lockscreen.views;

import android.view.View;
import android.view.animation.Animation;

class LightAnimationListener implements Animation.AnimationListener {

    /**
     * Reaches the light view through this listener's view field rather than holding the view
     * itself.
     */
    final BatteryAnimationListener listener;

    LightAnimationListener(BatteryAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The light only flashes over the marker, so it hides again once its animation ends.
        listener.view.lightView.setVisibility(View.INVISIBLE);
    }
}
