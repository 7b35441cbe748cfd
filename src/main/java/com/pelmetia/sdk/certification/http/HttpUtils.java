/*
 * Minimal HTTP helpers for the certification code. doPost sends a form-encoded POST on a fresh
 * thread and reports to an HttpCallBack: a 200 goes to doSuccess, any other status or an I/O
 * failure to doFailure. read drains a response body as UTF-8 text, and digest gives a hex MD5 of a
 * string.
 */
package com.pelmetia.sdk.certification.http;

import com.pelmetia.sdk.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class HttpUtils {
    /**
     * Applies to both connecting and reading, so a stalled server ends the request after about 15
     * seconds per phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts the params form-encoded with the given headers on a background thread named tag.
     * The values go as given: callers URL-encode them.
     */
    public static void doPost(final String url, final Map<String, String> params, final Map<String, String> headers,
                              final String tag, final HttpCallBack callBack) {
        // Each call starts its own thread, so callbacks run off the caller's thread; UI work in
        // them has to be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Joins entries as key=value with &, in the map's iteration order, so {a=1,
                    // b=2} becomes "a=1&b=2". Keys are not encoded either.
                    form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
                }
                HttpURLConnection connection = null;
                try {
                    // A malformed URL throws an IOException subclass here, so it also ends in
                    // doFailure with status -1.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setDoOutput(true);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    // Statuses of 400 and above have their body on the error stream, which can be
                    // null, hence the empty-string fallback.
                    InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : read(in);
                    if (status == HttpURLConnection.HTTP_OK) {
                        callBack.doSuccess(body);
                    } else {
                        // Any status other than 200 fails, including other 2xx and 3xx codes; a
                        // 503 with an empty body reports "HTTP 503".
                        callBack.doFailure(body.isEmpty() ? "HTTP " + status : body, status);
                    }
                } catch (IOException e) {
                    LogUtils.i(tag, "post " + url + " failed: " + e);
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of passing null on.
                    callBack.doFailure(String.valueOf(e.getMessage()), -1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, tag).start();
    }

    /** The MD5 of the text, in lower-case hex. */
    public static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x formats each byte as two lower-case hex digits, a negative byte included,
                // so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read fails.
            in.close();
        }
    }
}
