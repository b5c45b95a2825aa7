/*
 * Parses the reply that decides whether play may go on, and exposes the state, need-stop and
 * force-quit fields as booleans alongside the alert tip and type.
 */
package com.obmetro.sdk.entity.response.wall;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class IsAllowPlayData extends BaseResponseData {

    private int state;
    private String alertTips;
    private int alertType;
    private int needStop;
    private String forceQuit;

    public IsAllowPlayData(BaseModel callBack, String responseStr) {
        super(callBack, responseStr);
    }

    /**
     * Missing fields fall back so that play is refused (state 0), no stop or force quit is asked,
     * and the alert type is 1.
     */
    @Override
    protected void parseData(JSONObject dataObject) {
        state = dataObject.optInt("state", 0);
        alertType = dataObject.optInt("alert_type", 1);
        alertTips = dataObject.optString("alert_tips");
        needStop = dataObject.optInt("need_stop", 0);
        forceQuit = dataObject.optString("force_quit", "0");
    }

    public boolean isPlayAllowed() {
        return state != 0;
    }

    public String getAlertTips() {
        return alertTips;
    }

    public int getAlertType() {
        return alertType;
    }

    public boolean isNeedStop() {
        return needStop != 0;
    }

    /**
     * Any text other than "0" counts as a force quit, including an empty string sent by the
     * server.
     */
    public boolean isForceQuit(){
        return !forceQuit.equals("0");
    }
    @Override
    public String toString() {
        return "ResponseIsAllowPlayData{" +
                "mState='" + state + '\'' +
                ", mAlertTips='" + alertTips + '\'' +
                ", mAlertType='" + alertType + '\'' +
                ", mNeedStop='" + needStop + '\'' +
                '}';
    }
}
