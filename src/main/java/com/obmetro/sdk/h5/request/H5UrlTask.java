/*
 * Request model for the H5 URL endpoint. parseResponse wraps the raw response body in an
 * H5UrlResponse bound to this task.
 */
package com.obmetro.sdk.h5.request;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.h5.url.H5UrlResponse;
import com.obmetro.sdk.model.RequestModel;
import com.obmetro.sdk.present.BasePresenter;

public class H5UrlTask extends RequestModel {

    public H5UrlTask(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected void parseResponse(String data) {
        new H5UrlResponse(this, data);
    }
}
