/*
 * Callback through which SodaPlatform.exitSDK hands the exit question back to the game.
 */
package com.ixmevia.sdk.platform;

/**
 * Told by SodaPlatform.exitSDK when the user plugin has no exit of its own, so the game asks
 * itself.
 */
public interface SodaExitListener {
    void onGameExit();
}
