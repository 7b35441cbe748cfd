/*
 * Singleton gate in front of the user plugin. init creates a SodaBRUser for the activity. Each
 * call then asks the plugin whether it supports that method name before forwarding, so unsupported
 * or pre-init calls are silently dropped.
 */
package com.ixmevia.sdk.plugin;

import android.app.Activity;

import com.ixmevia.sdk.SodaBRUser;
import com.ixmevia.sdk.SodaUserAdapter;
import com.ixmevia.sdk.UserExtraData;

/**
 * Holds the user plugin of this package (SodaBRUser, created by init) and calls it only for the
 * methods it supports; before init no method is supported.
 */
public class SodaUser {
    private static SodaUser instance;
    /**
     * Null until init; every forwarding method relies on isSupport to check this before use.
     */
    private SodaUserAdapter plugin;

    public static SodaUser getInstance() {
        if (instance == null) {
            instance = new SodaUser();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Each call replaces the plugin with a new one for the given activity.
        plugin = new SodaBRUser(activity);
    }

    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    public String[] getPermissionArray() {
        // Returns null before init, so callers must handle a missing array.
        return plugin == null ? null : plugin.getPermissionArray();
    }

    public void login() {
        if (isSupport("login")) {
            plugin.login();
        }
    }

    public void logout() {
        if (isSupport("logout")) {
            plugin.logout();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (isSupport("submitExtraData")) {
            plugin.submitExtraData(extraData);
        }
    }

    public void exit() {
        if (isSupport("exit")) {
            plugin.exit();
        }
    }
}
