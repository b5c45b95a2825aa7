/*
 * Wraps a crash message in a request that carries the common parameters, so the message is signed
 * and encoded together with them.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class CrashReportRequest extends BaseRequest {

    private String message;

    public CrashReportRequest(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        // The message given to the constructor is passed unchanged into the message parameter.
        publicParams.putIfNotEmpty("message", message);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=crash";
    }
}
