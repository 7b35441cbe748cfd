/*
 * DownloadTask posts each progress report here through the main thread's handler, boxing every
 * number.
 */
package com.elvorix.util;

/** Download progress: the item's index, the bytes done, the item's size and the bytes per second. */
public interface DownloadListener {
    void onDownload(Long itemIndex, Long done, Long size, Long bytesPerSecond);
}
