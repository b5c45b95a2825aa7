/*
 * Rebate exchange request that adds the amount to exchange to the shared signed parameters.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RebateExchangeRequest extends RebateBaseRequest {

    private double money;

    public RebateExchangeRequest(Context context, double money) {
        super(context);

        this.money = money;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();
        // The double is sent and signed in Java's default text form, so 10 goes out as 10.0.
        map.putIfNotEmpty("money", money + "");
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/exchange";
    }
}
