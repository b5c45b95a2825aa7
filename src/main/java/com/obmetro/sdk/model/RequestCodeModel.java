package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseNoData;
import com.obmetro.sdk.present.BasePresenter;

/**
 * SMS code request; the reply carries no data the callers read.
 */
public class RequestCodeModel extends BaseModel2 {

    public RequestCodeModel(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseNoData(this, result);
    }
}
