/*
 * Each execute call starts a new thread that downloads the first list's items in order and stops
 * at the first failure. Each item streams into a .part file. When it has a zipPath, that entry is
 * taken out. The result is hash-checked and then renamed over the target. Progress and the single
 * end event are posted to the main looper. After success, the end event's path is the last item's
 * path, or empty for an empty list; after a failure, it is the failing item's path. The newest
 * instance is kept for getInstance.
 */
package com.elvorix.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads a list of DownloadItem on a background thread, one after another. Each file is checked
 * against its hash before it replaces the old one. Progress and the end are told on the main thread;
 * the end is DownloadEndListener.onEvent(code, {path, detail}) with code 0 when all are done, -2
 * when a download fails, -6 when a file has the wrong hash, -1 when it can't be written and -3 when a
 * zip lacks its entry.
 */
public final class DownloadTask {
    private static DownloadTask instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadEndListener eventListener;
    private final DownloadListener downloadListener;

    /** The items carry their full URLs, so the resource URLs are not needed here. */
    public DownloadTask(String resQueryUrl, String resUrl, DownloadEndListener eventListener, DownloadListener downloadListener) {
        this.eventListener = eventListener;
        this.downloadListener = downloadListener;
        // The latest constructed task replaces any earlier one as the shared instance.
        instance = this;
    }

    public static DownloadTask getInstance() {
        return instance;
    }

    public void execute(List... lists) {
        // Only the first list is used, and its elements must be DownloadItem or the cast below
        // throws.
        final List items = lists[0];
        new Thread(() -> {
            int code = 0;
            String path = "";
            String detail = "";
            try {
                for (int index = 0; index < items.size(); ++index) {
                    DownloadItem item = (DownloadItem) items.get(index);
                    path = item.path;
                    download(index, item);
                }
            } catch (DownloadException e) {
                code = e.code;
                detail = e.getMessage();
            }
            // The path is the last item reached, so on failure it names the item that failed.
            final Object[] params = {path, detail};
            final int result = code;
            // The end is posted after every progress post of this task, so the listener sees it
            // last.
            mainHandler.post(() -> eventListener.onEvent(result, params));
        }, "DownloadTask").start();
    }

    private void download(int index, DownloadItem item) throws DownloadException {
        File part = new File(item.target.getPath() + ".part");
        long size = item.size;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // DownloadException is not an IOException, so this skips the catch below and ends
                // the task with -2 before any .part file exists.
                throw new DownloadException(-2, "HTTP " + connection.getResponseCode() + " from " + item.url);
            }
            if (connection.getContentLength() > 0) {
                // A missing or unknown length is -1, which keeps item.size as the total.
                size = connection.getContentLength();
            }
            progress(index, 0, size, 0);
            long start = System.currentTimeMillis();
            long lastReport = start;
            long done = 0;
            part.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                    done += count;
                    long now = System.currentTimeMillis();
                    // Reports at most once every 100 ms and never at done >= size, so the closing
                    // report below is the only one at 100%.
                    if (now - lastReport >= 100 && done < size) {
                        lastReport = now;
                        // For example, 500000 bytes after 250 ms gives 500000 * 1000 / 250 =
                        // 2000000 bytes per second. Math.max avoids division by zero within the
                        // first millisecond.
                        progress(index, done, size, done * 1000 / Math.max(1, now - start));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // Removes the partial file so a later attempt starts clean.
            part.delete();
            throw new DownloadException(-2, item.url + ": " + e);
        }
        // For example, target a/b.bin downloads to a/b.bin.part, and a zip entry is then written
        // to a/b.bin.part.entry.
        File file = item.zipPath.isEmpty() ? part : unzip(part, item.zipPath);
        if (AssetTextReader.checkFileMatch(file, item.hash) != 0) {
            // Whichever file failed the check is deleted, either the .part or the .entry.
            file.delete();
            throw new DownloadException(-6, item.path + " does not match hash " + item.hash);
        }
        // The old target is deleted first, so after a failed rename the target path is empty.
        item.target.delete();
        if (!file.renameTo(item.target)) {
            throw new DownloadException(-1, "can not write " + item.target);
        }
        // The closing report gives speed 0 and done equal to size.
        progress(index, size, size, 0);
    }

    private static File unzip(File zip, String entryName) throws DownloadException {
        File file = new File(zip.getPath() + ".entry");
        try {
            ZipFile archive = new ZipFile(zip);
            try {
                ZipEntry entry = archive.getEntry(entryName);
                if (entry == null) {
                    // Thrown inside the try but not an IOException, so it leaves as -3 after the
                    // finally block closes the archive and deletes the zip.
                    throw new DownloadException(-3, zip.getName() + " lacks " + entryName);
                }
                AssetTextReader.copy(archive.getInputStream(entry), file);
            } finally {
                archive.close();
                // The downloaded zip is deleted whether or not the entry was found.
                zip.delete();
            }
        } catch (IOException e) {
            throw new DownloadException(-1, "can not unzip " + entryName + ": " + e);
        }
        return file;
    }

    private void progress(int index, long done, long size, long speed) {
        // index is boxed to Long to fit DownloadListener, and the values are captured when the
        // report is posted.
        mainHandler.post(() -> downloadListener.onDownload((long) index, done, size, speed));
    }

    private static final class DownloadException extends Exception {
        /**
         * Carried into the end event as its code, with the exception's message as the detail.
         */
        final int code;

        DownloadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
