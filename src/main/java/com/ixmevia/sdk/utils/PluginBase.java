/*
 * Base class for activity plugins. PluginsUtils calls initialize with the game activity, then the
 * lifecycle hooks, which subclasses override as needed.
 */
package com.ixmevia.sdk.utils;

import android.content.Intent;

import com.ixmevia.sdk.SodaUnityContext;

/**
 * A plugin of the game activity, created and driven by PluginsUtils. The hooks do nothing unless
 * overridden.
 */
public class PluginBase {
    /**
     * Null until initialize runs; a subclass reading it in a hook relies on PluginsUtils calling
     * initialize first.
     */
    protected SodaUnityContext activity;

    public void initialize(SodaUnityContext activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    public void onActivityRestart() {
    }

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
