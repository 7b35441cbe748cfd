/*
 * Writes to logcat under one tag and shows two-button dialogs that report the button pressed
 * through ActionCallback.
 */
package com.elvorix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public final class AppLogger {
    private static final String TAG = "JamLauncher";

    private AppLogger() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Exception e) {
        // Passing the exception as the third argument also logs its stack trace.
        Log.e(TAG, e.toString(), e);
    }

    /**
     * Shows a dialog that only its buttons close: ok answers 0, cancel (left out when null) answers 1.
     */
    public static void showAlert(Activity activity, String title, String message, String ok, String cancel, final ActionCallback callback) {
        // This builds and shows the dialog at once, so call it on the UI thread. The callback
        // later runs on that thread too, and must be non-null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, (dialog, which) -> callback.onResult(0));
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> callback.onResult(1));
        }
        builder.show();
    }
}
