/*
 * Fetches user details; the uid comes from DataCacheHandler.getUserId() when the parameters are
 * built, not at construction, so it reflects the user cached at that moment.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.handler.DataCacheHandler;

public class UserDetailRequest extends BaseRequest {

    public UserDetailRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("uid", DataCacheHandler.getUserId());
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=extend&ac=userdetail";
    }
}
