/*
 * Sends a phone-login request on construction and parses the reply as ResponseLink, which is given
 * this model for the presenter callbacks.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseLink;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class PhoneLoginModel extends BaseModel2 {

    public PhoneLoginModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {

        new ResponseLink(this, result);
    }
}
