/*
 * An immutable description that DownloadTask reads through its package-private fields.
 */
package com.elvorix.util;

import java.io.File;

/** One file to download: where from, where to, and the hash it must have. The groups and flags are the logic file's. */
public final class DownloadItem {
    /**
     * Used only as a label, in the end event and in the hash error text.
     */
    final String path;
    final String url;
    /**
     * The download first goes to target's path plus .part, and replaces target only after the hash
     * check.
     */
    final File target;
    /**
     * Used as the total only when the server sends no positive Content-Length.
     */
    final long size;
    final String hash;
    /** The entry to take from the downloaded zip; empty when the download is the file itself. */
    final String zipPath;

    public DownloadItem(String path, String url, File target, long size, String hash, int previousGroup, int group, String zipPath, int flags) {
        this.path = path;
        this.url = url;
        this.target = target;
        this.size = size;
        this.hash = hash;
        this.zipPath = zipPath;
    }
}
