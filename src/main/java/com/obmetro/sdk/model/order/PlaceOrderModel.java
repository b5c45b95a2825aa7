/*
 * Sends an order request as soon as it is built and hands the reply string to
 * ResponsePlaceOrderData. Success and failure reach the presenter only through BaseModel2's
 * default callbacks.
 */
package com.obmetro.sdk.model.order;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class PlaceOrderModel extends BaseModel2{

    public PlaceOrderModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        // Order replies are parsed here; the object receives this model.
        new ResponsePlaceOrderData(this, result);
    }
}
