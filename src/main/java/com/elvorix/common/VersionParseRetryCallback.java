package com.elvorix.common;

/** Fetches the remote logic file again after it failed to parse. */
final class VersionParseRetryCallback implements RetryCallback {
    private final VersionFetchHandler handler;

    VersionParseRetryCallback(VersionFetchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void call() {
        handler.launcher.fetchRemoteLogic();
    }
}
