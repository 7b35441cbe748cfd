/*
 * Eager singleton for full-screen window setup and for measuring the status bar and the top
 * display cutout in pixels. The notch height is only valid once the window's decor view is
 * attached.
 */
package com.ixmevia.sdk.utils.screenUtils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full-screen layout and the heights of the status bar and the notch (display cutout).
 */
public class NotchTools {
    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /**
     * Full screen with the content drawn over the status bar's place, and from Android 9 on into
     * the notch's side of the screen too.
     */
    public void fullScreenUseStatus(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_FULLSCREEN hides the status bar, so content may draw where it was.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the window's content extend into cutout areas along the screen's
            // short edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // getAttributes returns the window's parameters; setAttributes is what applies the
            // changed mode.
            window.setAttributes(attributes);
        }
    }

    /**
     * The system's status bar height in pixels.
     */
    public int getStatusHeight(Window window) {
        Resources resources = window.getContext().getResources();
        // getIdentifier looks up the framework dimension by name and returns 0 when it is absent,
        // which gives a height of 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    /**
     * The notch's height in pixels (the top inset of the display cutout); 0 without a notch,
     * before Android 9, or while the window is not attached.
     */
    public int getNotchHeight(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // getRootWindowInsets is null while the view is not attached, as before the first layout.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
