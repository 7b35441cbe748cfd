/*
 * The retry fallback used after every version server timed out.
 */
package com.elvorix.common;

/** Asks the version servers again, from the first, after every one timed out. */
final class VersionTimeoutCallback implements RetryCallback {
    private final JamLauncher launcher;

    VersionTimeoutCallback(JamLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void call() {
        // versionUrls must hold at least one URL, since index 0 is read without a check.
        launcher.config.versionUrl = launcher.config.versionUrls[0];
        launcher.queryVersion(0, 0);
    }
}
