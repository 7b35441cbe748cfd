/*
 * Does the same as LogicFetchRetryCallback, but is kept separate for the -6 parse-failure dialog.
 */
package com.elvorix.common;

/** Fetches the remote logic file again after it failed to parse. */
final class LogicParseRetryCallback implements RetryCallback {
    private final LogicFetchHandler handler;

    LogicParseRetryCallback(LogicFetchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void call() {
        handler.launcher.fetchRemoteLogic();
    }
}
