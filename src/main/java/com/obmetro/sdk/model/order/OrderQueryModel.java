/*
 * Sends its request on construction and parses the reply as ResponseProductList, which is given
 * this model for the presenter callbacks.
 */
package com.obmetro.sdk.model.order;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseProductList;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class OrderQueryModel extends BaseModel2{

    public OrderQueryModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseProductList(this,result);
    }
}
