/*
 * Plain holder: each value sits in a private field written by its setter and read by its getter,
 * with no checks on any value. Strings stay null and numbers 0 until their setter runs.
 */
package com.ixmevia.sdk;

/**
 * One purchase as Unity's pay JSON gives it (SodaUnityContext.parsePayParams). price is in
 * yuan.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int, so no fraction of a unit can be held; 0 until setPrice runs.
     */
    private int price;
    /**
     * Stays 0 until setBuyNum runs; nothing here checks that it is positive.
     */
    private int buyNum;
    private int coinNum;
    /**
     * serverId and roleId are strings kept exactly as given, while roleLevel below is an int.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String payNotifyUrl;
    private String vip;
    /**
     * Set and read back unchanged; no method of this class creates it.
     */
    private String orderID;
    /**
     * Takes any string; this class reads nothing from it.
     */
    private String extension;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
