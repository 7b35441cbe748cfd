/*
 * Thin wrappers that send debug and info lines to Android's Log under the caller's tag.
 */
package com.pelmetia.sdk.core.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
