/*
 * Parses one JSON string in the constructor and exposes the values through getters only, so an
 * instance never changes after construction. Numbers sent as JSON strings and strings sent as
 * numbers are both accepted, since the opt methods convert them.
 */
package com.ixmevia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The role data that Unity sends as JSON (submitExtraData, filterContent). dataType says what
 * happened: 0 enter game, 1 level up, 2 create role, 3 logout, 206 join party. A key that is
 * missing leaves its field empty, and a missing dataType is -1, which no upload takes.
 */
public class UserExtraData {
    /**
     * Starts at -1, so text that isn't JSON leaves dataType at -1 as well.
     */
    private int dataType = -1;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String moneyNum;
    private long roleCreateTime;
    private String partyID;
    private String partyName;
    private String vip;
    private String power;

    public UserExtraData(String json) {
        try {
            JSONObject data = new JSONObject(json);
            // optInt also reads the string "2" as 2.
            dataType = data.optInt("dataType", -1);
            roleID = data.optString("roleID");
            roleName = data.optString("roleName");
            // optString turns a number into text, so "roleLevel":12 gives "12".
            roleLevel = data.optString("roleLevel");
            serverID = data.optString("serverID");
            serverName = data.optString("serverName");
            moneyNum = data.optString("moneyNum");
            // A missing or non-numeric roleCreateTime gives 0.
            roleCreateTime = data.optLong("roleCreateTime");
            partyID = data.optString("partyID");
            partyName = data.optString("partyName");
            vip = data.optString("vip");
            power = data.optString("power");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getPartyID() {
        return partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getVip() {
        return vip;
    }

    public String getPower() {
        return power;
    }
}
