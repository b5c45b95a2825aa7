/*
 * Rebate request for the Alipay auth endpoint; it adds is_url=1 to the shared rebate parameters,
 * so that pair is signed with the rest.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RebateAuthRequest extends RebateBaseRequest {

    public RebateAuthRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();
        map.putIfNotEmpty("is_url", "1");
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/alipay/auth";
    }
}
