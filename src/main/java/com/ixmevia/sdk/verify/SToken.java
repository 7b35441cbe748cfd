/*
 * Bean for a user's login token. The JSON constructor fills it from an auth answer and marks it
 * successful. The empty constructor plus setters build one field by field, leaving isSuc false.
 */
package com.ixmevia.sdk.verify;

import org.json.JSONObject;

/**
 * A user's token: the Soda server's auth answer (isSuc), or the token fields of Unity's pay
 * JSON.
 */
public class SToken {
    /**
     * Set to true only by the JSON constructor; there is no setter, so a token built through
     * setters never reports success.
     */
    private boolean suc;
    private String userID;
    private String username;
    private String sdkUserID;
    private String sdkUsername;
    private String token;
    private String code;
    private String channelId;
    private String connectId;
    private String extension;

    /**
     * Leaves every field null and suc false.
     */
    public SToken() {
    }

    /**
     * A successful auth, from the "data" of the Soda server's answer; a key it lacks stays null.
     */
    public SToken(JSONObject data) {
        suc = true;
        // optString turns a non-string value into text, so a numeric userID 1001 comes back as
        // "1001"; a missing key gives null.
        userID = data.optString("userID", null);
        username = data.optString("username", null);
        sdkUserID = data.optString("sdkUserID", null);
        sdkUsername = data.optString("sdkUsername", null);
        token = data.optString("token", null);
        code = data.optString("code", null);
        channelId = data.optString("channelId", null);
        connectId = data.optString("connectId", null);
        // The JSON key is "ext", not "extension".
        extension = data.optString("ext", null);
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * username and code have getters only, so they can come only from the JSON constructor.
     */
    public String getUsername() {
        return username;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getConnectId() {
        return connectId;
    }

    public void setConnectId(String connectId) {
        this.connectId = connectId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
