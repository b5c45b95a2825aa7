/*
 * Builds the token login: RequestLoginData adds type "token", and this class adds the token string
 * passed at construction.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class TokenLoginRequest extends RequestLoginData {

    private String token;

    public TokenLoginRequest(Context context, String token) {
        super(context, RequestLoginData.TYPE.TOKEN);
        this.token = token;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("token", token);
        return publicParams;
    }
}
