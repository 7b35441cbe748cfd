/*
 * Passes each message unchanged to android.util.Log, with no filtering by level, so every call is
 * logged.
 */
package com.ixmevia.sdk.log;

/**
 * The SDK's log: android.util.Log under the caller's tag.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
