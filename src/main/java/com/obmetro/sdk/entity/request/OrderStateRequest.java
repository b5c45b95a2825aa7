/*
 * Queries the state of one order, identified by the user id and the cno passed at construction, on
 * top of the common signed parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class OrderStateRequest extends BaseRequest {

    private String uid;
    private String cno;

    public OrderStateRequest(Context context, String uid, String cno) {
        super(context);
        this.uid = uid;
        this.cno = cno;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("uid", uid);
        publicParams.putIfNotEmpty("cno", cno);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=extend&ac=orderState";
    }
}
