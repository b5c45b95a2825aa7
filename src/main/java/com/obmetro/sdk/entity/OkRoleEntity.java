/*
 * Carries one role report as plain strings, all null until set; clone gives a copy whose fields
 * can be set without touching the original.
 */
package com.obmetro.sdk.entity;

/**
 * Role data reported by the game. type is "create", "login" or "levelUpdate".
 */
public class OkRoleEntity implements Cloneable {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String vipLevel;
    private String userId;
    private String power;
    private String balance;
    private String currency;
    private String roleCreateTime;
    /**
     * Not checked against the three values; any string is stored.
     */
    private String type;

    /**
     * Shallow copy; all fields are strings.
     */
    @Override
    public OkRoleEntity clone() {
        try {
            // Object.clone copies each field reference; since String is immutable, setting a field
            // on the copy never changes the original.
            return (OkRoleEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable and Object.clone cannot throw
            // this; the AssertionError only turns the checked exception into an unchecked one.
            throw new AssertionError(e);
        }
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
