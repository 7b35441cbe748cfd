package com.pelmetia.sdk.certification.http;

/**
 * The answer to HttpUtils.doPost, called on its background thread.
 */
public interface HttpCallBack {
    /** The body of a 200 answer. */
    void doSuccess(String result);

    /** Any other answer (the body, or the status line) or a failed connection (status -1). */
    void doFailure(String content, int status);
}
