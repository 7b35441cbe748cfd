/*
 * Copies the current display size in pixels from the context's resources into a caller's array.
 */
package com.elvorix.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenSize {
    private ScreenSize() {
    }

    /** Puts the screen's width and height in pixels into size[0] and size[1]. */
    public static void readSize(Context context, int[] size) {
        // size must hold at least two elements.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
    }
}
