/*
 * Implemented by the dialog handlers. AppLogger.showAlert calls it from a button's click listener.
 */
package com.elvorix.util;

/** The answer to a dialog: 0 for its first button, 1 for its second. */
public interface ActionCallback {
    void onResult(int result);
}
