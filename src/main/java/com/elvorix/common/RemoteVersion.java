package com.elvorix.common;

/** The version server's answer. */
final class RemoteVersion {
    int appVersion;
    int lvlVersion;
    String resUrl;
    String resQueryUrl;
    String saUrl;
}
