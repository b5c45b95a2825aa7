package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

/**
 * Force-update reply. forceUpdate 1 means the update is forced; no data means no update.
 */
public class UpdateResponse extends BaseResponseData {

    /**
     * No initializers: parseData runs inside the super constructor.
     */
    private int forceUpdate;
    private String downloadUrl;
    private String updateMessage;

    public UpdateResponse(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        forceUpdate = dataJson.optInt("is_force_update", 0);
        downloadUrl = dataJson.optString("force_update_url", "");
        updateMessage = dataJson.optString("force_update_desc", "");
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
