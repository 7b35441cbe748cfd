/*
 * Abstract base of a user plugin: every method is abstract, so a subclass implements all of them,
 * even those its isSupportMethod rejects.
 */
package com.ixmevia.sdk;

/**
 * A user plugin: the sign-in SDK of one channel, held by com.ixmevia.sdk.plugin.SodaUser, which
 * calls a method only when isSupportMethod names it.
 */
public abstract class SodaUserAdapter {
    public abstract void login();

    public abstract void logout();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void exit();

    public abstract boolean isSupportMethod(String functionName);

    /**
     * The runtime permissions the plugin's SDK needs; SodaUnityContext requests them at start.
     */
    public abstract String[] getPermissionArray();
}
