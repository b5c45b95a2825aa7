/*
 * Keeps only the common fields of a reply, because parseData ignores the data object and leaves
 * callers with code, message, time and sign.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class ResponseNoData extends BaseResponseData {

    public ResponseNoData(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {

    }
}
