/*
 * Singleton registry that builds the fixed set of activity plugins and passes each lifecycle event
 * to all of them. initialize must run before the lifecycle calls, since until then the map is
 * empty and they reach nothing.
 */
package com.ixmevia.sdk.utils;

import android.content.Intent;
import android.content.res.Configuration;

import com.ixmevia.sdk.SodaUnityContext;
import com.ralsarel.plugins.SPhotoer;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the package's plugins (keyed by their simple class names) and passes the game
 * activity's lifecycle to them. PluginBase has hooks for create, start, stop, restart, resume and
 * activity results; the other calls reach no plugin.
 */
public class PluginsUtils {
    private static PluginsUtils instance;
    /**
     * Keyed by simple class name, so two plugins sharing one would keep only the later. The map is
     * public and mutable, so other code can add or look up plugins.
     */
    public Map<String, PluginBase> pluginsMap = new HashMap<String, PluginBase>();

    public static PluginsUtils getInstance() {
        if (instance == null) {
            instance = new PluginsUtils();
        }
        return instance;
    }

    public void initialize(SodaUnityContext activity) {
        // Clearing first makes a repeated initialize rebuild the plugins instead of keeping
        // instances bound to an older activity.
        pluginsMap.clear();
        for (PluginBase plugin : new PluginBase[]{new SPhotoer()}) {
            // Each plugin is stored before it is initialized, and all of them get the same
            // activity.
            pluginsMap.put(plugin.getClass().getSimpleName(), plugin);
            plugin.initialize(activity);
        }
    }

    public void onCreate() {
        // HashMap iteration order is unspecified, so plugins receive each event in no guaranteed
        // order.
        for (PluginBase plugin : pluginsMap.values()) {
            plugin.onActivityCreate();
        }
    }

    public void onStart() {
        for (PluginBase plugin : pluginsMap.values()) {
            plugin.onActivityStart();
        }
    }

    public void onStop() {
        for (PluginBase plugin : pluginsMap.values()) {
            plugin.onActivityStop();
        }
    }

    public void onRestart() {
        for (PluginBase plugin : pluginsMap.values()) {
            plugin.onActivityRestart();
        }
    }

    public void onResume() {
        for (PluginBase plugin : pluginsMap.values()) {
            plugin.onActivityResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginBase plugin : pluginsMap.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityBackPressed() {
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
    }
}
