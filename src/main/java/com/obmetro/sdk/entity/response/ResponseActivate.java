package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

/**
 * Activation reply; only the envelope's code is used.
 */
public class ResponseActivate extends BaseResponseData {

    public ResponseActivate(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {

    }
}
