package com.elvorix.common;

/** What a dialog's retry button runs. */
interface RetryCallback {
    void call();
}
