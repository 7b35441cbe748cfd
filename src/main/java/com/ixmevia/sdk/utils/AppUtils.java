/*
 * Static helpers for the Soda SDK: reading packaged asset files through a stored activity,
 * forwarding analytics events to EventReporter, and logging under the SodaSDK tag. init must run
 * before loadFromStreamingAssets.
 */
package com.ixmevia.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.elvorix.br.EventReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
    private static final String TAG = "SodaSDK";
    /**
     * Null until init; before it, loadFromStreamingAssets throws a NullPointerException, which its
     * IOException handler does not catch.
     */
    private static Activity activity;

    /**
     * Keeps the game activity, whose assets loadFromStreamingAssets reads.
     */
    public static void init(Activity context) {
        activity = context;
    }

    /**
     * A file of the package's assets (Unity's StreamingAssets); empty when it can't be read.
     */
    public static byte[] loadFromStreamingAssets(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = activity.getAssets().open(name)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass copies only
            // the n bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            logE("can not read asset " + name + ": " + e);
            // A missing or unreadable asset yields an empty array, never null, so callers check
            // its length.
            return new byte[0];
        }
        return out.toByteArray();
    }

    /**
     * The SDK's plugins report their events like the game activity does, through EventReporter.
     */
    public static void eventAnalysis(int code, String msg) {
        EventReporter.report(code, msg);
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
