/*
 * Holds the role data a game reports through WeltaNiaApi.onUpRole. It is filled by setters that
 * each return the same object so calls chain, as in new
 * WeltaNiaRole().setRoleId("7").setRoleLevel("12").setRoleEvent(Event.levelUp). Every value except
 * the event and the gender is kept as text, exactly as the game formats it, and nothing here
 * checks or converts it. The event tells the channel why the upload happens.
 */
package com.weltania.android.bean;

/**
 * Role data the game uploads; the setters chain.
 */
public class WeltaNiaRole {

    /**
     * Each event carries its own code, which differs from its ordinal: levelUp.value() is 3 while
     * levelUp.ordinal() is 2, so code that sends the number must use value().
     */
    public enum Event {
        online(1), create(2), levelUp(3), offline(4), toParty(5);

        private final int value;

        Event(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum Gender {
        male
    }

    /**
     * All fields start null and stay so until set; no setter validates or trims, so an empty or
     * null id is passed on unchanged.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String createTime;
    private String partyId;
    private String partyName;
    private String vipLevel;
    private String rolePower;
    /**
     * WeltaNiaApi.onUpRole writes this into its state message through the enum's name, so levelUp
     * gives "role levelUp" and an unset event gives "role null".
     */
    private Event roleEvent;
    private String reincarnation;
    private String profession;
    private Gender gender;

    public String getRoleId() {
        return roleId;
    }

    /**
     * Returns this object rather than a copy, so a chain of setters changes one role.
     */
    public WeltaNiaRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public WeltaNiaRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public WeltaNiaRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public WeltaNiaRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public WeltaNiaRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public WeltaNiaRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public WeltaNiaRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public WeltaNiaRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public WeltaNiaRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public WeltaNiaRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public String getRolePower() {
        return rolePower;
    }

    public WeltaNiaRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    public WeltaNiaRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public WeltaNiaRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public WeltaNiaRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public WeltaNiaRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
