/*
 * Draws a lock screen built from image digits for the clock and date, plus a battery gauge with a
 * charging overlay, missed-call and unread-message badges, an arrow animation and a draggable lock
 * button, all over a chosen wallpaper. The constructor inflates the layout, caches the child views
 * and stops both frame animations. It then loads the wallpaper and paints the current time.
 * onResume repaints time, date and battery and posts handler messages 305 and 306, which the start
 * methods pair with the arrow and lock-button animations. onPause and destroy remove those
 * messages, and onPause also stops both animations. Touches on the lock button go to a separate
 * listener that can reach the package-private fields.
 */
package com.daldato.lockscreen.views;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lockscreen_sdk.LockScreenHost;
import com.daldato.lockscreen_sdk.LockScreenUtils;
import com.daldato.lockscreen_sdk.view.LockScreenView;
import com.daldato.lockscreen_threepoint.R;
import com.daldato.lockscreen_threepoint.ThemePreferenceActivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClassicKeyguardView extends LockScreenView {
    private View wallpaperView;

    /**
     * Count shown in the missed-call badge. It is built by updateMissedCalls and can be larger
     * than the latest count reported.
     */
    protected int missedCallTotal = 0;
    protected int unreadMessageCount = 0;
    /**
     * lastMissedCount holds the previous type-1 count passed to setCallSmsCount. missedCallBase
     * adds up every drop between successive reports, so calls that were cleared still count toward
     * missedCallTotal.
     */
    private int lastMissedCount = 0;
    private int missedCallBase = 0;
    
    int savedButtonLeft = 0;
    int savedButtonTop = 0;

    /**
     * Messages 305 and 306 posted here go with the arrow and lock-button animations. destroy
     * removes both, and onPause removes both through the stop methods.
     */
    Handler mHandler = new LockAnimationHandler(this);
    private Vibrator vibrator;
    /**
     * Both formats are built once in the constructor from string resources. updateTime picks one
     * on each call, based on the system 24-hour setting.
     */
    private SimpleDateFormat twelveHourFormat = null;
    private SimpleDateFormat twentyFourHourFormat = null;

    /**
     * vibrate checks this flag together with the theme preference, and both must allow vibration.
     */
    private boolean vibrateEnabled = true;

    View.OnTouchListener touchListener = new LockTouchListener(this);

    /*
     * for hour/minute
     */
    private View timeView;
    ImageView hourTens;
    ImageView hourOnes;
    ImageView minuteTens;
    ImageView minuteOnes;
    private ImageView amPmIndicator;

    /*
     * for date
     */
    private View dateView;
    ImageView yearThousands;
    ImageView yearHundreds;
    ImageView yearTens;
    ImageView yearOnes;
    ImageView monthTens;
    ImageView monthOnes;
    ImageView dayTens;
    ImageView dayOnes;
    TextView weekText;
    TextView carrierText;// carrier & unlock message

    /*
     * for slide bar
     */
    ImageView bottomDots;
    View homePoint;
    private TextView unreadMessageText;
    private TextView missedCallText;
    ImageView lockMoveButton;
    AnimationDrawable lockMoveAnimation;

    /*
     * for battery status
     */
    private DXClassicBatteryView batteryView;
    private View chargeMask;

    /*
     * for arrow animation
     */
    private ImageView arrowImage;
    AnimationDrawable arrowAnimation;

    /**
     * Order matters here. The layout must be inflated before any findViewById. refreshWallpaper
     * and updateTimeAndDate run last because they write into the cached views.
     */
    public ClassicKeyguardView(Context context, LockScreenHost host) {
        super(context, host);

        LayoutInflater.from(context).inflate(R.layout.dx_classic_keyguard_screen_unlock, this, true);

        twelveHourFormat = new SimpleDateFormat(context.getString(R.string.twelve_hour_time_format));
        twentyFourHourFormat = new SimpleDateFormat(
                context.getString(R.string.twenty_four_hour_time_format));

        /*
         * for hour/minute
         */
        timeView = findViewById(R.id.time);
        hourTens = (ImageView) timeView.findViewById(R.id.hour1);
        hourOnes = (ImageView) timeView.findViewById(R.id.hour2);
        minuteTens = (ImageView) timeView.findViewById(R.id.minute1);
        minuteOnes = (ImageView) timeView.findViewById(R.id.minute2);
        amPmIndicator = (ImageView) timeView.findViewById(R.id.pm_am);

        /*
         * for date
         */
        dateView = findViewById(R.id.date);
        yearThousands = (ImageView) dateView.findViewById(R.id.year1);
        yearHundreds = (ImageView) dateView.findViewById(R.id.year2);
        yearTens = (ImageView) dateView.findViewById(R.id.year3);
        yearOnes = (ImageView) dateView.findViewById(R.id.year4);
        monthTens = (ImageView) dateView.findViewById(R.id.month1);
        monthOnes = (ImageView) dateView.findViewById(R.id.month2);
        dayTens = (ImageView) dateView.findViewById(R.id.day1);
        dayOnes = (ImageView) dateView.findViewById(R.id.day2);
        weekText = (TextView) dateView.findViewById(R.id.week);
        carrierText = (TextView) findViewById(R.id.carrier);

        /*
         * for slide bar
         */
        bottomDots = (ImageView) findViewById(R.id.bottom_three_point);
        homePoint = findViewById(R.id.home_point);
        unreadMessageText = (TextView) findViewById(R.id.unread_message);
        missedCallText = (TextView) findViewById(R.id.missed_call);

        lockMoveButton = (ImageView) findViewById(R.id.lock_move_btn);

        // The background is cast to AnimationDrawable, so the layout must give the button a
        // frame-animation drawable or the cast throws. stop() keeps it idle until onResume starts
        // it.
        lockMoveAnimation = (AnimationDrawable) lockMoveButton.getBackground();
        lockMoveAnimation.stop();

        lockMoveButton.setOnTouchListener(touchListener);

        /*
         * for battery status
         */
        batteryView = (DXClassicBatteryView) findViewById(R.id.battery_status);
        // Gives the battery view a reference back to this view.
        batteryView.setController(this);
        chargeMask = findViewById(R.id.mask_charge);

        /*
         * for arrow animation
         */
        arrowImage = (ImageView) findViewById(R.id.arrow);
        // Same cast rule as the lock button. The arrow stays still until message 305 is handled
        // after resume.
        arrowAnimation = (AnimationDrawable) arrowImage.getBackground();
        arrowAnimation.stop();

        refreshWallpaper();
        updateTimeAndDate();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Replays the charging flag and level last stored on the battery view, so the gauge and
        // mask match the cached state.
        setBatteryStatus(batteryView.charging, batteryView.level);
        stopArrowAnimation();
        stopLockMoveAnimation();
    }

    private void scheduleArrowAnimation() {
        // The 350 ms delay starts the arrow shortly after resume. stopArrowAnimation drops the
        // message if it is still pending.
        mHandler.sendEmptyMessageDelayed(305, 350L);
    }

    private void stopArrowAnimation() {
        mHandler.removeMessages(305);
        arrowAnimation.stop();
    }

    final void startLockMoveAnimation() {
        mHandler.sendEmptyMessage(306);
    }

    final void stopLockMoveAnimation() {
        mHandler.removeMessages(306);
        lockMoveAnimation.stop();
    }

    @Override
    public void setBatteryStatus(boolean charging, int level) {
        batteryView.level = level;
        batteryView.charging = charging;
        if (chargingIndicatorHidden) {
            batteryView.updateBattery(false, level);
            // Clearing the background as well as hiding the view drops the view's reference to the
            // mask drawable.
            chargeMask.setBackgroundDrawable(null);
            chargeMask.setVisibility(GONE);
        } else {
            batteryView.updateBattery(charging, level);
            if (charging) {
                chargeMask.setBackgroundResource(R.drawable.dx_classic_mask_charge);
                chargeMask.setVisibility(VISIBLE);
            } else {
                chargeMask.setBackgroundDrawable(null);
                chargeMask.setVisibility(GONE);
            }
        }
    }

    @Override
    public void updateTimeAndDate() {
        Date date = new Date();
        // The hour passed here only chooses between AM and PM. updateTime formats the hour digits
        // itself from a fresh Date.
        updateTime(getContext(), date.getHours(), date.getMinutes());
        updateDate(getContext());
    }

    @Override
    public void setCarrierText(CharSequence carrierText) {
        this.carrierText.setText(carrierText);
    }

    /**
     * Update date
     * 
     * @param context Binds resources to the view
     */
    private void updateDate(Context context) {
        // Each field is split into decimal digits, and each digit maps to a drawable named with
        // the small prefix plus that digit. Calendar.MONTH counts from zero, hence the +1. A month
        // of 3 gives tens 0 and ones 3, and a day of 27 gives 2 and 7. Dividing the year by 1000
        // for the first image assumes a four-digit year.
        Date date = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // set year
        int year = c.get(Calendar.YEAR);
        yearThousands.setImageResource(smallDigitResId(context, year / 1000));
        yearHundreds.setImageResource(smallDigitResId(context, (year / 100 % 10)));
        yearTens.setImageResource(smallDigitResId(context, (year / 10 % 10)));
        yearOnes.setImageResource(smallDigitResId(context, (year % 10)));

        // set month
        int month = c.get(Calendar.MONTH) + 1;
        monthTens.setImageResource(smallDigitResId(context, month / 10));
        monthOnes.setImageResource(smallDigitResId(context, (month % 10)));

        // set day
        int day = c.get(Calendar.DAY_OF_MONTH);
        dayTens.setImageResource(smallDigitResId(context, (day / 10)));
        dayOnes.setImageResource(smallDigitResId(context, (day % 10)));

        // set weekday
        weekText.setText(DateFormat.format("EE", date));
    }

    /**
     * Get the small number resource id
     */
    private int smallDigitResId(Context context, int n) {
        // The drawable is found by name at runtime, so one must exist for each digit 0–9.
        String resName = "dx_classic_small_" + n;
        return drawableResId(context, resName);
    }

    /**
     * Update time
     */
    public void updateTime(Context context, int hour, int minute) {
        SimpleDateFormat timeFormat;

        if (DateFormat.is24HourFormat(context)) {
            timeFormat = twentyFourHourFormat;
            amPmIndicator.setVisibility(GONE);

        } else {
            timeFormat = twelveHourFormat;
            amPmIndicator.setVisibility(VISIBLE);

            if (hour < 12) {
                amPmIndicator.setImageResource(R.drawable.dx_classic_am);

            } else {
                amPmIndicator.setImageResource(R.drawable.dx_classic_pm);
            }
        }

        String shortHourString;
        String timeString = timeFormat.format(new Date());
        if (timeString != null && timeString.length() == 1) {
            hourTens.setImageResource(0);
            shortHourString = "dx_classic_big_" + timeString;
            hourOnes.setImageResource(drawableResId(context, shortHourString));

        } else if (timeString != null && timeString.length() == 2) {
            shortHourString = "dx_classic_big_" + timeString.substring(0, 1);
            hourTens.setImageResource(drawableResId(context, shortHourString));
            shortHourString = "dx_classic_big_" + timeString.substring(1);

            hourOnes.setImageResource(drawableResId(context, shortHourString));
        }

        // Minute digits come from the argument: 5 gives tens 0 and ones 5.
        minuteTens.setImageResource(bigDigitResId(context, minute / 10));
        minuteOnes.setImageResource(bigDigitResId(context, minute % 10));
    }

    /**
     * Get the big number resource id
     */
    private static int bigDigitResId(Context context, int n) {
        String resName = "dx_classic_big_" + n;
        return drawableResId(context, resName);
    }

    /**
     * Get drawable by name
     */
    private static int drawableResId(Context context, String resName) {
        // Looks up a drawable of this package by name. getIdentifier returns 0 when no such
        // drawable exists.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * synchronized protects the lazy creation of the Vibrator. If either the local flag or the
     * theme preference forbids vibration, the call does nothing.
     */
    protected synchronized void vibrate(long duration) {
        if (vibrateEnabled && !ThemePreferenceActivity.isVibrationDisabled(mContext)) {
            if (vibrator == null) {
                vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            }

            vibrator.vibrate(duration);
        }
    }

    @Override
    public void onResume() {
        if (LockScreenUtils.DBG) {
            Log.i("DXLockScreenView", "onResume()");
        }

        super.onResume();

        updateTimeAndDate();
        setBatteryStatus(batteryView.charging, batteryView.level);
        scheduleArrowAnimation();
        startLockMoveAnimation();
    }

    /**
     * Keeps the total from ever going down. With base 0, reports of 3, 1 and 2 give totals of 3,
     * then 3 (base becomes 2), then 4. A fall in num raises the base by the same amount, and a
     * rise adds to the total.
     */
    private void updateMissedCalls(int num) {
        if (lastMissedCount > num) {
            missedCallBase += lastMissedCount - num;
        }

        missedCallTotal = missedCallBase + num;
        lastMissedCount = num;
    }

    @Override
    public void setCallSmsCount(int type, int num) {
        if (LockScreenUtils.DBG) {
            Log.d("DXLockScreenView", "setCallSmsCount(), mUnreadType:" + type + ";unreadNum:" + num);
        }

        String display;

        if (num >= 100) {
            display = "99+";

        } else {
            display = String.valueOf(num);
        }

        if (type == 1) {
            updateMissedCalls(num);

            String tempDisp;
            if (missedCallTotal >= 100) {// exeed the display range, so
                                                                // display 99+
                tempDisp = "99+";

            } else {
                tempDisp = String.valueOf(missedCallTotal);
            }

            if (missedCallTotal > 0) {
                missedCallText.setVisibility(View.VISIBLE);
                missedCallText.setText(tempDisp);

            } else {
                missedCallText.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            unreadMessageCount = num;

            if (num > 0) {
                unreadMessageText.setVisibility(View.VISIBLE);
                unreadMessageText.setText(display);

            } else {
                unreadMessageText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Drops the wallpaper drawable so the view no longer holds the bitmap.
        if (wallpaperView != null) {
            wallpaperView.setBackgroundDrawable(null);
        }

        mHandler.removeMessages(305);
        mHandler.removeMessages(306);
    }

    /**
     * Set the wallpaper
     */
    public void refreshWallpaper() {
        // The wallpaper view is looked up again on each call. Type "0", or a forced default, uses
        // the bundled image, and "1" uses the system wallpaper. Any other value loads an image
        // from the stored path. It falls back to the bundled image when the path is null or the
        // bitmap fails to load.
        wallpaperView = findViewById(R.id.wallpaper);

        String wallpaperType = ThemePreferenceActivity.getWallpaperType(mContext);

        if (!isDefaultWallpaperForced() && !"0".equals(wallpaperType)) {
            if ("1".equals(wallpaperType)) {
                setSystemWallpaper();
            } else {
                // just use the specific background on lock screen
                String wallpaper = ThemePreferenceActivity.getWallpaperPath(mContext);
                if (wallpaper == null) {
                    setDefaultWallpaper();
                } else {
                    Bitmap bmp = LockScreenUtils.loadBitmap(wallpaper);

                    if (bmp != null) {
                        if (wallpaperView != null) {
                            wallpaperView.setBackgroundDrawable(new BitmapDrawable(bmp));
                        }
                    } else {
                        setDefaultWallpaper();
                    }
                }
            }
        } else {
            setDefaultWallpaper();
        }
    }

    /**
     * Set system wall
     */
    private void setSystemWallpaper() {
        if (wallpaperView != null) {
            WallpaperManager wpm = WallpaperManager.getInstance(mContext);

            // If there is a live wallpaper, don't use it as the background for
            // performance reasons.
            if (wpm.getWallpaperInfo() == null) {
                // When a live wallpaper is set, nothing is assigned, so the view keeps its current
                // background.
                wallpaperView.setBackgroundDrawable(wpm.getFastDrawable());
            }
        }
    }

    private void setDefaultWallpaper() {
        if (wallpaperView != null) {
            wallpaperView.setBackgroundResource(R.drawable.lockscreen_wallpaper);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // StatusBarManager.collapse is found by reflection and called on the "statusbar" service.
        // Any exception, including a missing method, is swallowed, so a focus change never fails
        // here. The step runs on every focus change unless the SDK switch turns it off.
        super.onWindowFocusChanged(hasWindowFocus);

        // 解決当锁屏窗口获得焦点时收起状态栏
        if (!LockScreenUtils.isStatusBarCollapseDisabled()) {
            try {
                Object sbservice = mContext.getSystemService("statusbar");
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                Method collapse = statusbarManager.getMethod("collapse");
                collapse.invoke(sbservice);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Notify lock screen manager to dismiss.
     * 
     * @param type dismiss type
     */
    final void notifyDismiss(int type) {
        // Prefers the inherited lock-screen manager and passes the type through unchanged. Without
        // one, it finishes the host only if the context is an Activity; otherwise nothing happens.
        if (lockScreenManager != null) {
            lockScreenManager.dismiss(type);
            
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

}
