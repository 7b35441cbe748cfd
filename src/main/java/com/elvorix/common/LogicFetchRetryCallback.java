/*
 * Holds the handler rather than the launcher and reaches JamLauncher.fetchRemoteLogic through the
 * handler's launcher field.
 */
package com.elvorix.common;

/** Fetches the remote logic file again after a failed fetch. */
final class LogicFetchRetryCallback implements RetryCallback {
    private final LogicFetchHandler handler;

    LogicFetchRetryCallback(LogicFetchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void call() {
        handler.launcher.fetchRemoteLogic();
    }
}
