/*
 * Bean for one payment request sent to the BR SDK. Every field is a string and null until set.
 * Each setter returns this, so a request can be built in one chained expression, for example new
 * WeltaNiaPay().setProductId(id).setProductCount("1").
 */
package com.weltania.android.bean;

/**
 * A payment the game asks for; the setters chain. The order number and its time are the BR
 * SDK's own, set by WeltaNiaApi.onPay.
 */
public class WeltaNiaPay {
    private String extInfo;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The count is text as well, so a caller sets "1", not the number 1.
     */
    private String productCount;
    /**
     * Kept in cents as the getter's note says: a game price of 6 becomes "600".
     */
    private String productPrice;
    /**
     * currencyName and exchangeRate are plain text, with no conversion between them here.
     */
    private String currencyName;
    private String exchangeRate;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String orderNum;
    private String createTime;

    public WeltaNiaPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public WeltaNiaPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public WeltaNiaPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public WeltaNiaPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public WeltaNiaPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    /** The price in cents (the game's price times 100). */
    public String getProductPrice() {
        return productPrice;
    }

    public WeltaNiaPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public WeltaNiaPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public WeltaNiaPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public WeltaNiaPay setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public WeltaNiaPay setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public WeltaNiaPay setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public WeltaNiaPay setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public WeltaNiaPay setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public WeltaNiaPay setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    /**
     * createTime is text in whatever format the setter was given; nothing here parses it.
     */
    public String getCreateTime() {
        return createTime;
    }

    public WeltaNiaPay setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }
}
