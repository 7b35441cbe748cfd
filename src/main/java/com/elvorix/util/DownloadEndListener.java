/*
 * DownloadTask posts its end here, and DownloadEndForwarder implements it.
 */
package com.elvorix.util;

/** Told when a download ends: code 0 when done, else an error code; params[1] is a detail text. */
public interface DownloadEndListener {
    void onEvent(int code, Object[] params);
}
