/*
 * Carries the H5 game URL read from the url field of the response JSON. getUrl returns null until
 * parseData has set it.
 */
package com.obmetro.sdk.h5.url;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class H5UrlResponse extends BaseResponseData {
    private String url;

    public H5UrlResponse(BaseModel model, String body) {
        super(model, body);

    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.url = data.optString("url");
    }

}
