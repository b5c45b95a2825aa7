/*
 * Holds the alert reply of a wall check: parseData copies the state, tip text and alert type out
 * of the data object, and the getters hand them back as strings.
 */
package com.obmetro.sdk.entity.response.wall;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class AlertStateData extends BaseResponseData {

    private String state;
    private String alertTips;
    private String alertType;

    public AlertStateData(BaseModel callBack, String responseStr) {
        super(callBack, responseStr);
    }

    public String getState() {
        return state;
    }

    /**
     * A missing state reads as "0"; missing tips or type read as empty text.
     */
    @Override
    protected void parseData(JSONObject dataObject) {
        state = dataObject.optString("state", "0");
        alertTips = dataObject.optString("alert_tips");
        alertType = dataObject.optString("alert_type");
    }

    public String getAlertTips() {
        return alertTips;
    }

    public String getAlertType() {
        return alertType;
    }
}
