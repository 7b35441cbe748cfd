/*
 * Holds an account's token string, exposed through getToken.
 */
package com.pelmetia.sdk.core.model;

/**
 * The account an account switch gives.
 */
public class SYUserInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
