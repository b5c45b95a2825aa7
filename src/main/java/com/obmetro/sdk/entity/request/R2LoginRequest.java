/*
 * Builds the username-and-password login: RequestLoginData adds type "r2", and this class adds the
 * credentials.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class R2LoginRequest extends RequestLoginData {

    private String username;

    private String password;

    public R2LoginRequest(Context context, String username, String password) {
        super(context, RequestLoginData.TYPE.R2);
        this.username = username;
        this.password = password;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("username", username);
        // The password is sent encrypted, because BaseRequest.buildSignedParams replaces the
        // password key before signing.
        publicParams.putIfNotEmpty("password", password);
        return publicParams;
    }
}
