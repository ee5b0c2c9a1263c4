/*
 * Stand-in for the lock-screen SDK's configuration (com.daldato.lockscreen_sdk), which can't be
 * had here: only the flags this app reads.
 */
package com.daldato.lockscreen_sdk;

public class SdkConfig {
    public static final boolean DBG = false;

    /** Set by the host when the side drags open search instead of messages and calls. */
    public static boolean searchMode = false;
}
