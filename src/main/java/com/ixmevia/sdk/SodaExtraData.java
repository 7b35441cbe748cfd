/*
 * Carries five strings that SodaSDK.auth copies into its POST parameters under the same names; the
 * setters take any value.
 */
package com.ixmevia.sdk;

/**
 * The game's data that SodaSDK.auth sends to the Soda server with the login token.
 */
public class SodaExtraData {
    /**
     * A field never set stays null and goes into the parameters as null; none of them is checked
     * or trimmed.
     */
    private String serverIP;
    private String groupId;
    private String channel;
    private String gameId;
    private String serverId;

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
