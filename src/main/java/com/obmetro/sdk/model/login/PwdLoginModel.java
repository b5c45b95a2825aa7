/*
 * Sends a password-login request and parses the reply with an anonymous BaseResponseData.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

import org.json.JSONObject;

public class PwdLoginModel extends BaseModel2 {
    public PwdLoginModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        new BaseResponseData(this, result) {
            @Override
            protected void parseData(JSONObject data) {

            }
        };
    }
}
