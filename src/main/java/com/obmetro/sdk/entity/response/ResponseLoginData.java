/*
 * Holds a login result read by parseData while the base constructor runs: token, user id,
 * username, vsign, the new-user and real-name flags, bound phone, login source and age. String
 * fields default to empty and age defaults to 0. The "1"-valued flags are exposed as booleans
 * through isNew and isRT.
 */
package com.obmetro.sdk.entity.response;

import android.text.TextUtils;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class ResponseLoginData extends BaseResponseData {

    private String loginToken;
    private String uid;
    private String vsign;
    private String userName;
    private String newFlag;
    private String userType;
    //用户绑定的手机号
    private String phone;
    //是否为实名用户
    private String rtFlag;

    private int age;

    public ResponseLoginData(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        loginToken = dataJson.optString("token", "");
        // The user id is read from the "rid" key.
        uid = dataJson.optString("rid", "");
        userName = dataJson.optString("username", "");
        vsign = dataJson.optString("vsign", "");
        newFlag = dataJson.optString("isnew","");
        phone = dataJson.optString("phone","");
        rtFlag = dataJson.optString("isrt","");
        // The user type comes from the login_refer key.
        userType = dataJson.optString("login_refer","");
        age = dataJson.optInt("age",0);

        // An absent or empty token becomes "1", so getLoginToken is non-empty whenever parseData
        // has run.
        if (TextUtils.isEmpty(loginToken))
            loginToken = "1";
    }

    public int getAge() {
        return age;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the time taken from the response data.
     */
    public String getTime(){return  super.getTime();}

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getVsign() {
        return vsign;
    }

    /**
     * Only the exact string "1" counts as true; "true", "2" and the empty default all give false.
     */
    public boolean isNew() {
        return "1".equals(newFlag);
    }

    public boolean isRT() { return "1".equals(rtFlag);}

    /**
     * The labels use m-prefixed names that differ from the field names, and age is left out.
     */
    @Override
    public String toString() {
        return "ResponseLoginData{" +
                "mToken='" + loginToken + '\'' +
                ", mUid='" + uid + '\'' +
                ", mVsign='" + vsign + '\'' +
                ", mUsername='" + userName + '\'' +
                ", mIsNew='" + newFlag + '\'' +
                ", mUserType='" + userType + '\'' +
                ", mPhone='" + phone + '\'' +
                ", mIsRT='" + rtFlag + '\'' +
                '}';
    }
}
