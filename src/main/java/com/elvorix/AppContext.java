/*
 * Holds process-wide static state that the launcher fills and the game activity reads. Nothing
 * here sets the fields except their callers, and getVersionCode is the only method with logic.
 */
package com.elvorix;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * State shared by the launcher and the game activity: the parsed configs, the launch intent and the
 * device facts.
 */
public final class AppContext {
    /** -1 until known; 1 when the native libraries are x86 (an emulator). */
    public static Integer emulatorInfo = -1;
    public static Intent launchIntent;
    /** The asset package.json (versionCode, lvl, game). */
    public static JSONObject packageConfig;
    /** The asset platform.json (version servers and the SDK's settings). */
    public static JSONObject platformConfig;
    /** The last version server answer that parsed as JSON. */
    public static String versionJsonText;

    private AppContext() {
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode() {
        // Returns 0 both before packageConfig is set and when it has no versionCode, because
        // optInt defaults to 0.
        return packageConfig == null ? 0 : packageConfig.optInt("versionCode");
    }
}
