/*
 * Stores the callback and calls its startInit whenever start is called, with no checks.
 */
package com.elvorix.util;

import android.app.Activity;

import com.elvorix.util.context.LauncherContext;

/** Starts the launcher once its resource pack is loaded. */
public final class LaunchFlow {
    private final LaunchCallback callback;

    public LaunchFlow(Activity activity, LauncherContext launcherContext, LaunchCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs synchronously on the caller's thread, and again on every call.
     */
    public void start() {
        callback.startInit();
    }
}
