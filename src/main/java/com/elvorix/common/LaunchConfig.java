/*
 * A plain mutable holder filled by the launcher. versionUrl is the server in use, and
 * VersionTimeoutCallback resets it to versionUrls[0].
 */
package com.elvorix.common;

/** The package's config, read from package.json, platform.json and the manifest. */
final class LaunchConfig {
    int versionCode;
    int installedLvl;
    String versionUrl;
    String[] versionUrls;
    String sdkAppId;
    String game;
    Object channel;
    Object[] candidates;
    Object selected;
}
