/*
 * Rebate init request that sends the shared signed rebate parameters, unchanged, to the init
 * endpoint.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RebateInitRequest extends RebateBaseRequest {

    public RebateInitRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        // Adds nothing to the parent's map.
        return super.buildParams();
    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/init";
    }

}
