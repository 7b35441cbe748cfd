package com.elvorix.common;

/** Told how the launch ended: event 0 starts the game. */
interface LaunchCallback {
    void onEvent(int eventId, Object... params);
}
