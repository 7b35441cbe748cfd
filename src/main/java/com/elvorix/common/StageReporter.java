/*
 * Three separate callbacks, so step and speed updates can arrive apart from the progress fraction.
 */
package com.elvorix.common;

/** Shows the launcher's progress: the fraction done, the step reached and the download speed. */
interface StageReporter {
    void onProgress(float progress);

    void onStep(int stage, Object... args);

    void onSpeed(long bytesPerSecond);
}
