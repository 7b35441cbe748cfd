/*
 * A single varargs method receives every outcome, so params depend on eventId.
 */
package com.elvorix.common;

/** Told how the launch ended: event 0 starts the game. */
interface LaunchResultCallback {
    void onEvent(int eventId, Object... params);
}
