package com.weltania.android.event;

import android.app.Application;

/**
 * A channel that follows the activities' lifecycle; WeltaNiaPlatform registers it with the
 * application.
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
}
