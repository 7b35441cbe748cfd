/*
 * Forwards each pack file to JamUnityActivity.addOtherAPKResources. It makes one call per file and
 * keeps the activity for its whole life.
 */
package com.elvorix.common;

import java.io.File;

/** Hands each extra resource pack that InstallHelper.install finds to the game activity. */
public final class InstallCallback {
    private final JamUnityActivity activity;

    InstallCallback(JamUnityActivity activity) {
        this.activity = activity;
    }

    public void onInstall(File apk) {
        activity.addOtherAPKResources(apk);
    }
}
