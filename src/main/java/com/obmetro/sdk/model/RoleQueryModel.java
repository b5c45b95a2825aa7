package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseNoData;
import com.obmetro.sdk.present.BasePresenter;

/**
 * Message check (has new); the reply data is read through getDataJSON().
 */
public class RoleQueryModel extends BaseModel2 {

    public RoleQueryModel(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseNoData(this, result);
    }
}
