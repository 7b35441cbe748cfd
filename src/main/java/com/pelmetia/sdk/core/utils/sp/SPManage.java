/*
 * Singleton wrapper around the SDK's private SharedPreferences file. ConfigInfo.init calls init;
 * until then put and getBoolean would throw, which getSpUtils lets callers detect.
 */
package com.pelmetia.sdk.core.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored flags (SharedPreferences "pelmetia_sdk"), there once the SDK is initialised.
 */
public class SPManage {
    private static final String SP_NAME = "pelmetia_sdk";
    private static final SPManage INSTANCE = new SPManage();

    private SharedPreferences sp;

    public static SPManage getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Null until the SDK is initialised. */
    public SPManage getSpUtils() {
        return sp == null ? null : this;
    }

    public void put(String key, boolean value) {
        // apply writes to disk asynchronously, and the new value is visible to getBoolean at once.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
