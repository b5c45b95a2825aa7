/*
 * Carries a pay order as plain mutable strings, with no checks beyond isValid. Every field starts
 * null; setters store values as given and getters return them unchanged, so the game fills the
 * entity before it is sent and the order request reads the same values back.
 */
package com.obmetro.sdk.entity;

import android.text.TextUtils;

/**
 * Pay order data filled by the game. The game sets the values under one spelling and the order
 * request reads them under another (e.g. setProductId / getProductid); both name the same field.
 */
public class OkPayEntity {

    /**
     * Required: isValid depends only on this field.
     */
    private String productId;
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String extraData;
    private String serverId;
    private String serverName;
    private String balance;
    private String currency;
    private String gamecno;
    private String channel;

    /**
     * A product id is required: both the product query and the order request send it.
     */
    public boolean isValid() {
        // TextUtils.isEmpty is true for null and "", so an unset or empty product id is invalid;
        // whitespace such as " " counts as set.
        return !TextUtils.isEmpty(productId);
    }

    public String getProductid() {
        return productId;
    }

    /**
     * Stored as given with no trimming, so isValid decides later.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRolename() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRolelevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getExtradata() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerid() {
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

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
