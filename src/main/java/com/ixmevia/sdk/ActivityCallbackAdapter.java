/*
 * Subclass it and override only the hooks needed; a hook left alone drops its call, and SodaSDK
 * calls neither when no adapter is registered.
 */
package com.ixmevia.sdk;

import android.content.Intent;

/**
 * Receives the game activity's results that SodaSDK passes on (see SodaSDK.setActivityCallback).
 * Both hooks do nothing unless overridden.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
