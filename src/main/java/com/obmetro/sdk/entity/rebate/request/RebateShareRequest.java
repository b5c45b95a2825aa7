/*
 * GET request to the rebate share endpoint with only the shared signed rebate parameters.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

public class RebateShareRequest extends RebateBaseRequest {

    public RebateShareRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/share";
    }
    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
