/*
 * Stand-in for the lock-screen SDK's base view (com.daldato.lockscreen_sdk.view), which can't be
 * had here: a FrameLayout that a host feeds with state, with only the members the themes use.
 */
package com.daldato.lockscreen_sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.daldato.lockscreen_sdk.LockScreenHost;

public class LockScreenView extends FrameLayout {
    protected Context mContext;

    /** The host that shows this view; null in a preview. */
    protected LockScreenHost lockScreenManager;

    /** Set by a host that draws its own charging indicator. */
    public boolean chargingIndicatorHidden = false;

    public LockScreenView(Context context, LockScreenHost host) {
        super(context);
        mContext = context;
        lockScreenManager = host;
    }

    /** The hosts of this stand-in never force the built-in wallpaper. */
    public boolean isDefaultWallpaperForced() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

    public void setBatteryStatus(boolean charging, int level) {
    }

    public void updateTimeAndDate() {
    }

    public void setCarrierText(CharSequence carrierText) {
    }

    /** type 1 is missed calls, type 2 unread messages. */
    public void setCallSmsCount(int type, int num) {
    }
}
