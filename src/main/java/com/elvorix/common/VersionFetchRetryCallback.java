package com.elvorix.common;

/** Fetches the remote logic file again after a failed fetch. */
final class VersionFetchRetryCallback implements RetryCallback {
    private final VersionFetchHandler handler;

    VersionFetchRetryCallback(VersionFetchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void call() {
        handler.launcher.fetchRemoteLogic();
    }
}
