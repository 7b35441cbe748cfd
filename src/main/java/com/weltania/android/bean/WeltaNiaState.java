/*
 * Pairs an outcome code with a message, both fixed at construction; the channel builds one per
 * event, such as failure with "not paid", and toString joins them as "failure:not paid".
 */
package com.weltania.android.bean;

/**
 * The outcome of a BR SDK call, as the BREventListener receives it.
 */
public class WeltaNiaState {

    public enum Code {
        success, cancel, failure
    }

    private final Code code;
    private final String msg;

    public WeltaNiaState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ":" + msg;
    }
}
