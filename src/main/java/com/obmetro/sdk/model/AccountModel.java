/*
 * Sends an account request as soon as it is built and parses the reply as ResponseNoData, which is
 * given this model.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseNoData;
import com.obmetro.sdk.present.BasePresenter;

public class AccountModel extends BaseModel2 {

    public AccountModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseNoData(this,result);
    }
}
