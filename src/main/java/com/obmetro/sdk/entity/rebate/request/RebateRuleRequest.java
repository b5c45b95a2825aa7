/*
 * GET request for the rebate rule content that sends the device id as username.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RebateRuleRequest extends RebateBaseRequest {

    public RebateRuleRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();
        // Runs after the parent's put, so a non-empty device id replaces the logged-in user name
        // under the same key before signing.
        map.putIfNotEmpty("username", getDeviceId());
        return map;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/ruleContent";
    }
    @Override
    public String getRequestMethod() {
        return "GET";
    }

}
