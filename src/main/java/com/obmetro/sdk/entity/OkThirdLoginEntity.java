/*
 * Mutable bean for a third-party login: open id, login type, entry and tp data strings, each with
 * a plain getter and setter, all null until set.
 */
package com.obmetro.sdk.entity;

public class OkThirdLoginEntity {

    private String  openId;
    private String  loginType;
    private String  entry;
    private String  tpData;

    public String getEntry() {
        return entry;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTpData() {
        return tpData;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setTpData(String tpData) {
        this.tpData = tpData;
    }

}
