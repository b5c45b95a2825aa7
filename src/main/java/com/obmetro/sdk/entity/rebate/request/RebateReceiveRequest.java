/*
 * Claims one rebate list entry, sending its activity type and list id with the shared signed
 * parameters.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RebateReceiveRequest extends RebateBaseRequest {

    private String actType;
    private int listId;

    public RebateReceiveRequest(Context context, String actType, int listId) {
        super(context);
        this.actType = actType;
        this.listId = listId;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();

        map.putIfNotEmpty("act_type", actType);
        // An int always yields non-empty text, so list_id is always sent, even as 0.
        map.putIfNotEmpty("list_id", listId + "");
        return map;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/v2/rebate/receive";
    }

}
