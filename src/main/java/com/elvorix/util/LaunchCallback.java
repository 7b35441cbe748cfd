/*
 * A single hook that LaunchFlow.start invokes on the thread calling start.
 */
package com.elvorix.util;

/** Called by LaunchFlow when the launcher may build its screen and start. */
public interface LaunchCallback {
    void startInit();
}
