/*
 * Keeps a uid and its token unchanged after construction; WeltaNiaChannel.onLoginSuccess builds
 * the token from the channel flag, an underscore and the uid.
 */
package com.weltania.android.bean;

/**
 * The user a successful login gives: the channel's uid and the BR session token.
 */
public class WeltaNiaUser {
    private final String uid;
    private final String token;

    public WeltaNiaUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
