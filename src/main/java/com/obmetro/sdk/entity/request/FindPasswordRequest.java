/*
 * Builds the password-reset request from a phone number, a verification code and a new password,
 * on top of the common parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class FindPasswordRequest extends BaseRequest {

    private String phone;
    private String password;
    private String verify;

    public FindPasswordRequest(Context context, String phone, String password, String verify) {
        super(context);
        this.phone = phone;
        this.password = password;
        this.verify = verify;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("phone", phone);
        publicParams.putIfNotEmpty("verify", verify);
        // This password key is replaced by its encrypted form during signing in
        // BaseRequest.buildSignedParams, so the encoded body carries the encrypted text.
        publicParams.putIfNotEmpty("password", password);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=findpsw";
    }
}
