/*
 * Fetches the rebate list for one activity type by adding act_type to the shared parameters, and
 * sends it as GET.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RebateListRequest extends RebateBaseRequest {

    private String actType;

    public RebateListRequest(Context context, String actType) {
        super(context);

        this.actType = actType;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();
        // A null or empty type is left out of both the query string and the sign.
        map.putIfNotEmpty("act_type", actType);
        return map;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/getList";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
