/*
 * Tracks, in one static field, the activity the channel should work on, updating it from lifecycle
 * callbacks on create, resume and destroy. Fetching the WeltaNiaApi instance here makes the
 * channel exist at application start. A channel that also implements BRLifecycleListener then
 * receives every later activity callback.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BRLifecycleListener;

/**
 * The app's Application class (android:name on the manifest's application): it keeps the
 * current activity, the one the channel works on, and registers the channel's lifecycle
 * listener.
 */
public class WeltaNiaPlatform extends Application {

    /**
     * Static and shared by every caller; the callbacks below write it on the main thread.
     */
    private static Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so the channel's callbacks already see the new activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity created, Bundle bundle) {
                activity = created;
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                activity = resumed;
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Clearing only the tracked activity keeps a newer one: if B was created after A,
                // destroying A leaves B in place.
                if (destroyed == activity) {
                    activity = null;
                }
            }
        });
        WeltaNiaChannel channel = WeltaNiaApi.getInstance().getChannel();
        // Channels without that interface get no lifecycle callbacks at all.
        if (channel instanceof BRLifecycleListener) {
            registerActivityLifecycleCallbacks((BRLifecycleListener) channel);
        }
    }

    /** The activity last created or resumed, null once it is destroyed. */
    public static Activity getActivity() {
        return activity;
    }
}
