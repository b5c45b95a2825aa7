/*
 * Sends a third-party login request and parses it as ResponseLoginDataCompat. Unlike LoginModel,
 * it stores no token and schedules no daily task.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseLoginDataCompat;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class ThirdPartyLoginModel extends BaseModel2 {
    public ThirdPartyLoginModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseLoginDataCompat(this, result);
    }
}
