/*
 * Parses the wall setup reply, which has a conf block with the interval and flags and an optional
 * user block with identity fields. The checks below combine these fields. shouldShowBindPrompt
 * also reads the shared tourist flag from DataCacheHandler, so its result depends on that flag
 * being set first.
 */
package com.obmetro.sdk.entity.response.wall;

import android.text.TextUtils;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.utils.OkLogger;

import org.json.JSONObject;

public class InitWallData extends BaseResponseData {

    private int interval;
    private int age;
    private String isNeedAuth;
    private int isAddictionAlert;
    private String userName;
    private String phone;
    private String cname;
    private String idCard;
    private int status;

    public InitWallData(BaseModel callBack, String responseStr) {
        super(callBack, responseStr);
    }

    /**
     * Multiplies the stored interval by 60; with the default of 5 this gives 300.
     */
    public int getIntervalSeconds() {
        return interval * 60;
    }

    @Override
    protected void parseData(JSONObject dataObject) {
        JSONObject jsonSubData = dataObject.optJSONObject("conf");
        interval = jsonSubData.optInt("interval", 5);
        isNeedAuth = jsonSubData.optString("isNeedAuth", "0");
        isAddictionAlert = jsonSubData.optInt("isAddictionAlert", 0);

        // When there is no user block the user fields keep their defaults (null text, zero
        // numbers), so isVerified, hasPhone and isAdult all return false.
        jsonSubData = dataObject.optJSONObject("user");
        if (jsonSubData == null) return;
        userName = jsonSubData.optString("username");
        phone = jsonSubData.optString("phone");
        cname = jsonSubData.optString("cname");
        idCard = jsonSubData.optString("idcard");
        age = jsonSubData.optInt("age");
        status = jsonSubData.optInt("status");
    }

    public int getAge() {
        return age;
    }

    public String getNeedAuth() {
        return isNeedAuth;
    }

    public boolean isAddictionAlert() {
        return isAddictionAlert != 0;
    }

    public String getPhone() {
        return phone;
    }

    public String getCname() {
        return cname;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * True only for a tourist who is not verified, has no phone and whose status is neither 0 nor
     * 1; a status of 0, the default without a user block, never prompts.
     */
    public boolean shouldShowBindPrompt() {
        return DataCacheHandler.isTourist() && !isVerified() && !hasPhone() && status != 0 && status != 1;
    }

    /**
     * Needs a non-empty name and id card, an id card other than "0", and a status other than 2;
     * for example name "a" with id "0" gives false. Each call writes toString to the log.
     */
    public boolean isVerified() {
        OkLogger.d(toString());
        return !TextUtils.isEmpty(cname) &&
                !TextUtils.isEmpty(idCard) &&
                !idCard.equals("0") &&
                status != 2;
    }

    public boolean isAdult() {
        return age >= 18;
    }

    public boolean hasPhone() {
        return !TextUtils.isEmpty(phone) && !phone.equals("0") && !phone.equals("null");
    }

    @Override
    public String toString() {
        return "ResponseInitWallData{" +
                "mInterval=" + interval +
                ", mAge=" + age +
                ", mIsNeedAuth='" + isNeedAuth + '\'' +
                ", mIsAddictionAlert='" + isAddictionAlert + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mPhone='" + phone + '\'' +
                ", mCname='" + cname + '\'' +
                ", mIdCard='" + idCard + '\'' +
                '}';
    }
}
