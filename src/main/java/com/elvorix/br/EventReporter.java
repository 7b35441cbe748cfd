/*
 * Report calls queue GET requests on one daemon thread. The requests run in call order and never
 * block the caller. The URL and query are built on the caller's thread, so each request carries
 * the report URL and the ReportServer value current at that call. A failed request is only logged,
 * and the next one is still sent. The daemon flag means queued reports never keep the process
 * alive.
 */
package com.elvorix.br;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each launcher event to the report URL by HTTP GET, in order, on a background thread. Until a
 * report URL is set, nothing is sent.
 */
public final class EventReporter {
    /**
     * Volatile, so a URL set on one thread is seen by report calls on any other.
     */
    private static volatile String url;
    /**
     * A single thread runs the sends one at a time in submission order, so events reach the server
     * in the order they were reported.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EventReporter");
        thread.setDaemon(true);
        return thread;
    });

    private EventReporter() {
    }

    public static void setUrl(String reportUrl) {
        url = reportUrl;
    }

    public static void report(int event, String detail) {
        // Read once into a local, so the check and the request use the same value even if setUrl
        // runs meanwhile.
        String target = url;
        if (target == null || target.isEmpty()) {
            return;
        }
        String server = ReportServer.getVersionUrl();
        // For example, event 1205 with detail "a b" gives target?event=1205&detail=a+b&t=<millis>,
        // plus &server=... only once a fallback server is set.
        String request = target + "?event=" + event + "&detail=" + encode(detail) + "&t=" + System.currentTimeMillis()
                + (server == null ? "" : "&server=" + encode(server));
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Only the status is read; the body is ignored, and the status only forces the
                // request to complete.
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                android.util.Log.w("EventReporter", "report " + event + " failed: " + e);
            }
        });
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
