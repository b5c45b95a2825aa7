/*
 * Sends its request on construction and parses the reply as UpdateResponse, which is given this
 * model for the presenter callbacks.
 */
package com.obmetro.sdk.model.query;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.UpdateResponse;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class ReceiptModel extends BaseModel2 {

    public ReceiptModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        new UpdateResponse(this, result);
    }
}
