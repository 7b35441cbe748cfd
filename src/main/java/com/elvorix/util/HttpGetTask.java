package com.elvorix.util;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL by HTTP GET where it runs, then tells its callback on the context's main thread:
 * (0, body, null) for status 200, or (status or -1, null, message).
 */
public final class HttpGetTask implements Runnable {
    private final Handler mainHandler;
    private final String url;
    private final ConfigCallback callback;
    private int timeout = 10000;

    public HttpGetTask(Context context, String url, ConfigCallback callback) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.url = url;
        this.callback = callback;
    }

    /** Connect and read timeout, in milliseconds. */
    public HttpGetTask setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public void run() {
        int code;
        String body = null;
        String message = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                body = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
                code = 0;
            } else {
                code = status;
                message = "HTTP " + status + " from " + url;
            }
            connection.disconnect();
        } catch (Exception e) {
            code = -1;
            message = e.toString();
        }
        final int resultCode = code;
        final String result = body;
        final String errMsg = message;
        mainHandler.post(() -> callback.onResult(resultCode, result, errMsg));
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
