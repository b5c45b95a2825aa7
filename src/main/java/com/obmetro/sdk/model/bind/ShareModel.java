/*
 * Sends its request on construction, parses the reply as ResponseInitConfig and leaves results to
 * BaseModel2's default presenter forwarding.
 */
package com.obmetro.sdk.model.bind;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseInitConfig;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class ShareModel extends BaseModel2 {

    public ShareModel(BasePresenter callback, BaseRequest request) {
        super(callback, request);
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseInitConfig(this,result);
    }
}
