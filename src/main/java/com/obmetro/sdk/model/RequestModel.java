package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.present.BasePresenter;

/**
 * Base of the ad and H5 URL tasks; works as BaseModel2 does. Subclasses parse the reply.
 */
public abstract class RequestModel extends BaseModel2 {

    public RequestModel(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }
}
