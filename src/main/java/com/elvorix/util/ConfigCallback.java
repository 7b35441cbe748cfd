/*
 * HttpGetTask posts its result through this, and LogicFetchHandler implements it.
 */
package com.elvorix.util;

/** Told on the UI thread when a fetch ends: (0, body, null) or (nonzero, null, message). */
public interface ConfigCallback {
    void onResult(int errCode, String result, String errMsg);
}
