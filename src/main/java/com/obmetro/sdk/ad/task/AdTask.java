/*
 * Request model for the ad endpoint. parseResponse wraps the raw response body in an AdResponse
 * bound to this task.
 */
package com.obmetro.sdk.ad.task;

import com.obmetro.sdk.ad.response.AdResponse;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.model.RequestModel;
import com.obmetro.sdk.present.BasePresenter;

public class AdTask extends RequestModel {

    public AdTask(BasePresenter presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected void parseResponse(String data) {
        new AdResponse(this, data);
    }
}
