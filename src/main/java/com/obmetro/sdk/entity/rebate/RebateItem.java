package com.obmetro.sdk.entity.rebate;

import org.json.JSONObject;

/**
 * One entry of the rebate list. status: 0 not done, 1 can be claimed, 2 claimed. A null item
 * leaves the defaults.
 */
public class RebateItem {

    private int id;
    private String desc;
    private String money;
    private int status;
    private String actType;

    public RebateItem(JSONObject item) {
        if (item == null) {
            return;
        }
        id = item.optInt("id");
        desc = item.optString("desc");
        money = item.optString("money");
        status = item.optInt("status");
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }
}
