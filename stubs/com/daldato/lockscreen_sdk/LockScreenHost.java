/*
 * Stand-in for the lock-screen SDK's host interface (com.daldato.lockscreen_sdk), which can't be
 * had here: the home app that shows a lock-screen view implements it and is told how to dismiss.
 */
package com.daldato.lockscreen_sdk;

public interface LockScreenHost {

    /** The view asks its host to unlock; type says what to open afterwards (4660 to 4666). */
    void dismiss(int type);
}
