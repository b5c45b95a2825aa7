/*
 * Request task for the message list that parses its raw reply into a ResponseNoData, with itself
 * as that response's callback.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseNoData;
import com.obmetro.sdk.present.BasePresenter;

/**
 * Message list; the reply data is read through getDataJSON().
 */
public class RoleSubmitModel extends BaseModel2 {

    public RoleSubmitModel(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected void parseResponse(String result) {
        // The new response is not stored here; this model is passed in as its callback.
        new ResponseNoData(this, result);
    }
}
