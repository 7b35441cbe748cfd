/*
 * Static helper that keeps a context from the SDK's init and shows short toasts on it.
 */
package com.pelmetia.sdk.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    /** Called by the SDK's init; before it there is nothing to show a toast on. */
    public static void init(Context appContext) {
        // Keeping the application context rather than the one passed avoids holding an activity in
        // a static field.
        context = appContext.getApplicationContext();
    }

    /** Shows the message as a short toast; does nothing before the SDK's init. */
    public static void showToast(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
