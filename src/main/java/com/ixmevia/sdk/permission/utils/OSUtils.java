/*
 * Compares Build.MANUFACTURER with one maker's name, ignoring case, so any capitalization of it
 * matches.
 */
package com.ixmevia.sdk.permission.utils;

import android.os.Build;

public class OSUtils {
    /**
     * MIUI is the system of Xiaomi's phones, which asks for some permissions even below
     * Android 6.0.
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
