/*
 * Sends a bind request, parses the reply as BindResponse, and logs the bound username and phone
 * before passing the result to the presenter.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.BindResponse;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;

public class BindModel extends BaseModel2 {
    public BindModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    public void onSuccess(BaseResponseData data) {
        // The cast holds because parseResponse below is the only place this model builds its
        // response object.
        BindResponse bindResponse = (BindResponse) data;
        OkLogger.d("bind successfully");

        OkLogger.d("username : " + bindResponse.getUserName());
        OkLogger.d("phone : " + bindResponse.getPhone());

        super.onSuccess(data);
    }

    @Override
    protected void parseResponse(String result) {
        new BindResponse(this, result);
    }
}
