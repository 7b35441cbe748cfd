/*
 * Wraps the activity as a ContextWrapper, so every context call it receives is passed on to that
 * activity.
 */
package com.elvorix.util.context;

import android.app.Activity;
import android.content.ContextWrapper;

import com.elvorix.launcher.res.LauncherResources;

/**
 * The context that the launcher's screen is built in: the activity, once its resource pack has
 * loaded.
 */
public final class LauncherContext extends ContextWrapper {
    public LauncherContext(Activity activity, LauncherResources resources) {
        super(activity);
    }
}
