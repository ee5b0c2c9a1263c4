/*
 * Test host for ClassicKeyguardView that stands in for the home launcher's side of LockScreenHost
 * by recording the last dismiss type. Its static helpers show the view in an activity window, fill
 * it with sample state and drag the lock button with real touch events. Other tests reuse these
 * helpers. show idles the main looper so layout is done before drag reads positions.
 */
package com.daldato.lockscreen.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.lockscreen_sdk.LockScreenHost;
import com.daldato.lockscreen_threepoint.R;
import com.daldato.lockscreen_threepoint.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home launcher's part, done by hand: it shows ClassicKeyguardView, feeds it state, drags the
 * lock button left, up and right, and prints the dismiss type it receives each time. It writes
 * target/lockscreen.png. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample implements LockScreenHost {
    /**
     * Stays -1 until the view calls dismiss; tests reset it before each drag.
     */
    int dismissType = -1;

    @Override
    public void dismiss(int type) {
        dismissType = type;
    }

    /** Shows the view for host in a window of the host's own, as a launcher does. */
    public static ClassicKeyguardView show(LockScreenHost host) {
        // A bare activity provides the window, as a launcher would supply its own.
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        ClassicKeyguardView view = new ClassicKeyguardView(window, host);
        window.setContentView(view);
        // Runs layout so the lock button has a size and position before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Drags the lock button by (dx, dy) with touch events sent to its window. */
    public static void drag(View view, int dx, int dy) {
        View button = view.findViewById(R.id.lock_move_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Starts at the button's centre in window coordinates: a button at (100, 400) sized 80 by
        // 80 gives (140, 440).
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        // Events go to the root view so they route to the button as a real touch would.
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        // Down, move and up share one down time and are 50 ms apart; move and up end at the same
        // point.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static ClassicKeyguardView showWithState(LockScreenHost host) {
        ClassicKeyguardView view = show(host);
        view.setCarrierText("Example Carrier");
        view.setBatteryStatus(true, 64);
        view.setCallSmsCount(1, 3);
        view.setCallSmsCount(2, 5);
        // Idles before and after onResume so state changes and resume work are handled before the
        // view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void run() throws Exception {
        StartApp.savePng(showWithState(this), "lockscreen.png");
        String[] names = {"left", "up", "right"};
        // Left-up, straight up and right-up, in that order; each drag gets a freshly shown view.
        int[][] moves = {{-120, -60}, {0, -120}, {120, -60}};
        for (int i = 0; i < moves.length; i++) {
            drag(showWithState(this), moves[i][0], moves[i][1]);
            System.out.println("Drag " + names[i] + ": host dismiss(" + dismissType + ")");
        }
    }
}
