/*
 * Mutable holder for one order, which the game fills through setters. Nothing is validated, so any
 * field left unset stays null or 0. toString prints every field, including those that have no
 * getter, so it shows the whole order in a log.
 */
package com.u8.sdk;

/**
 * 游戏下单参数, price 单位为元
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as an int, so only whole amounts fit; 6 means 6 yuan.
     */
    private int price;
    /**
     * buyNum and coinNum are plain counts, and no relation to price is enforced here.
     */
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    /**
     * Kept exactly as given; this class neither generates nor checks order ids.
     */
    private String orderID;
    /**
     * An opaque string carried with the order; nothing here parses it.
     */
    private String extension;
    /**
     * Stored as given, with no check that the text is a URL.
     */
    private String payNotifyUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the text null instead of leaving it out.
        // An order with only price 6 set shows productId=null, price=6 and buyNum=0.
        return "PayParams{productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", price=" + price + ", buyNum=" + buyNum + ", coinNum=" + coinNum + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", vip=" + vip + ", orderID=" + orderID
                + ", extension=" + extension + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
