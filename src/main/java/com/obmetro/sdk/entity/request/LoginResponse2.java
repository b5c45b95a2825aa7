/*
 * Holds the fields of a login response read from its data object: a state, an alert type and alert
 * text, and an optional user block with a username and password.
 */
package com.obmetro.sdk.entity.request;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class LoginResponse2 extends BaseResponseData {

    private String state;
    private String alertType;
    private String alertTips;
    private String username;
    private String password;

    public LoginResponse2(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    public String getState() {
        return state;
    }

    @Override
    protected void parseData(JSONObject data) {
        // state falls back to "0" when missing; the two alert fields become empty strings, as
        // org.json's optString does without a default.
        state = data.optString("state", "0");
        alertType = data.optString("alert_type");
        alertTips = data.optString("alert_tips");

        JSONObject user = data.optJSONObject("user");
        // Without a user object, username and password stay null rather than empty.
        if (user == null)
            return;
        username = user.optString("username");
        password = user.optString("password");
    }

    public String getAlertType() {
        return alertType;
    }

    public String getAlertTips() {
        return alertTips;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
