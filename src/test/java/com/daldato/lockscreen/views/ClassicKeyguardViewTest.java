/*
 * Robolectric tests of ClassicKeyguardView as a host shows it: text fields, battery and charging
 * views, drag-to-dismiss commands, the digit-image clock and the preview screen. HostExample
 * supplies the window and the drag, and host records the dismiss type the view sends. Native
 * graphics mode gives real bitmaps, so clock digits are checked by comparing pixel colours. The
 * static SdkConfig.searchMode changes the drag commands and is reset after each test.
 */
package com.daldato.lockscreen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lockscreen.details.PreviewActivity;
import com.daldato.lockscreen_sdk.SdkConfig;
import com.daldato.lockscreen_threepoint.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassicKeyguardViewTest {
    final HostExample host = new HostExample();

    @After
    public void leaveSearchMode() {
        SdkConfig.searchMode = false;
    }

    /**
     * Returns "hidden" for GONE or INVISIBLE views, so a hidden count is told apart from a shown
     * one.
     */
    static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "hidden";
    }

    @Test
    public void hostedViewShowsItsStateAndAnUpDragDismisses() {
        ClassicKeyguardView view = HostExample.showWithState(host);
        assertEquals("Example Carrier", text(view, R.id.carrier));
        assertEquals("3", text(view, R.id.missed_call));
        assertEquals("5", text(view, R.id.unread_message));
        assertEquals("Charging: 64%", text(view, R.id.battery_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.mask_charge).getVisibility());
        // Both messages are queued after onResume and removed again by onPause.
        assertTrue(view.mHandler.hasMessages(305) && view.mHandler.hasMessages(306));

        HostExample.drag(view, 0, -120);
        // The dismiss value expected for an up drag; up gives the same value in search mode.
        assertEquals(4660, host.dismissType);

        view.onPause();
        assertFalse(view.mHandler.hasMessages(305) || view.mHandler.hasMessages(306));
        // At 100 while charging, the text reads fully charged. When not charging, the status and
        // the charge mask are both hidden.
        view.setBatteryStatus(true, 100);
        assertEquals("Fully charged", text(view, R.id.battery_text));
        view.setBatteryStatus(false, 100);
        assertEquals(View.GONE, view.findViewById(R.id.battery_status).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.mask_charge).getVisibility());
    }

    int dismissAfterDrag(int unread, int missed, int dx, int dy) {
        // Resets first, so -1 means this drag dismissed nothing. Type 2 sets unread messages and
        // type 1 missed calls, matching the text views filled in showWithState.
        host.dismissType = -1;
        ClassicKeyguardView view = HostExample.show(host);
        view.setCallSmsCount(2, unread);
        view.setCallSmsCount(1, missed);
        HostExample.drag(view, dx, dy);
        return host.dismissType;
    }

    @Test
    public void dragsMapToCommandsBySearchModeUnreadAndMissed() {
        // Left-up and right-up drags give different values depending on unread messages for left
        // and missed calls for right.
        assertEquals(4661, dismissAfterDrag(0, 0, -120, -60));
        assertEquals(4662, dismissAfterDrag(1, 0, -120, -60));
        assertEquals(4663, dismissAfterDrag(0, 0, 120, -60));
        assertEquals(4664, dismissAfterDrag(0, 1, 120, -60));
        // Too short, or downwards: nothing is dismissed.
        assertEquals(-1, dismissAfterDrag(0, 0, 0, -20));
        assertEquals(-1, dismissAfterDrag(0, 0, 0, 120));

        SdkConfig.searchMode = true;
        // In search mode the side drags give their own values even with both counts set, and up
        // keeps its usual value.
        assertEquals(4665, dismissAfterDrag(1, 1, -120, -60));
        assertEquals(4666, dismissAfterDrag(1, 1, 120, -60));
        assertEquals(4660, dismissAfterDrag(1, 1, 0, -120));
    }

    @Test
    public void missedCallsNeverGoDownAndCountsStopAt99() {
        ClassicKeyguardView view = HostExample.show(host);
        // A lower missed-call count leaves the shown number unchanged.
        view.setCallSmsCount(1, 5);
        view.setCallSmsCount(1, 2);
        assertEquals("5", text(view, R.id.missed_call));
        view.setCallSmsCount(1, 4);
        assertEquals("7", text(view, R.id.missed_call));
        // Large counts read "99+"; an unread count of 0 hides the view.
        view.setCallSmsCount(1, 99);
        assertEquals("99+", text(view, R.id.missed_call));

        view.setCallSmsCount(2, 100);
        assertEquals("99+", text(view, R.id.unread_message));
        view.setCallSmsCount(2, 0);
        assertEquals("hidden", text(view, R.id.unread_message));
    }

    @Test
    public void hiddenChargingIndicatorShowsNoCharging() {
        ClassicKeyguardView view = HostExample.show(host);
        // The flag hides both charging views even while charging.
        view.chargingIndicatorHidden = true;
        view.setBatteryStatus(true, 50);
        assertEquals(View.GONE, view.findViewById(R.id.battery_status).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.mask_charge).getVisibility());
    }

    static int colour(Drawable drawable) {
        // Compares by the top-left pixel because the view's drawable is not the same object as a
        // freshly loaded one.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    void assertDigit(ImageView image, String name, int n) {
        // Looks the drawable up by name: dx_classic_small_ with 7 gives dx_classic_small_7.
        int id = image.getResources().getIdentifier(name + n, "drawable", image.getContext().getPackageName());
        assertEquals(name + n, colour(image.getContext().getDrawable(id)), colour(image.getDrawable()));
    }

    @Test
    public void clockShowsTheTimeAndDateAsDigitImages() {
        ClassicKeyguardView view = HostExample.show(host);
        // With the 24-hour setting, hour digits come from HOUR_OF_DAY and the AM/PM image is gone.
        Settings.System.putString(view.getContext().getContentResolver(), Settings.System.TIME_12_24, "24");
        view.updateTimeAndDate();
        Calendar now = Calendar.getInstance();
        assertDigit(view.hourTens, "dx_classic_big_", now.get(Calendar.HOUR_OF_DAY) / 10);
        assertDigit(view.hourOnes, "dx_classic_big_", now.get(Calendar.HOUR_OF_DAY) % 10);
        assertDigit(view.minuteTens, "dx_classic_big_", now.get(Calendar.MINUTE) / 10);
        assertDigit(view.minuteOnes, "dx_classic_big_", now.get(Calendar.MINUTE) % 10);
        assertEquals(View.GONE, view.findViewById(R.id.pm_am).getVisibility());
        assertDigit(view.yearTens, "dx_classic_small_", now.get(Calendar.YEAR) / 10 % 10);
        // MONTH is zero-based, so October is 9, and its ones digit after adding 1 is 0.
        assertDigit(view.monthOnes, "dx_classic_small_", (now.get(Calendar.MONTH) + 1) % 10);
        assertDigit(view.dayTens, "dx_classic_small_", now.get(Calendar.DAY_OF_MONTH) / 10);
        assertEquals(DateFormat.format("EE", now.getTime()).toString(), view.weekText.getText().toString());

        Settings.System.putString(view.getContext().getContentResolver(), Settings.System.TIME_12_24, "12");
        // In 12-hour mode, 15:07 shows the PM image and minute digits 0 and 7.
        view.updateTime(view.getContext(), 15, 7);
        ImageView amPm = (ImageView) view.findViewById(R.id.pm_am);
        assertEquals(View.VISIBLE, amPm.getVisibility());
        assertEquals(colour(view.getContext().getDrawable(R.drawable.dx_classic_pm)), colour(amPm.getDrawable()));
        assertDigit(view.minuteTens, "dx_classic_big_", 0);
        assertDigit(view.minuteOnes, "dx_classic_big_", 7);
    }

    @Test
    public void previewClosesOnTheUnlockDrag() {
        // The view is the content's first child; an up drag on it finishes the preview.
        Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        View view = ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        HostExample.drag(view, 0, -120);
        assertTrue(preview.isFinishing());
    }
}
