package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

/**
 * Bind reply: the bound account name, phone and password.
 */
public class BindResponse extends BaseResponseData {

    /**
     * No initializers: parseData runs inside the super constructor.
     */
    private String userName;
    private String phone;
    private String password;

    public BindResponse(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        userName = dataJson.optString("username", "");
        phone = dataJson.optString("phone", "");
        password = dataJson.optString("password", "");
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }
}
