/*
 * Builds the account registration request with a username, password, registration type and
 * verification code on top of the common parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RegisterRequest extends BaseRequest {
    private String username;
    private String password;
    private String type;
    private String verify;

    public RegisterRequest(Context context, String username, String password, String type, String verify) {
        super(context);
        this.username = username;
        this.password = password;
        this.type = type;
        this.verify = verify;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("username", username);
        // This password key is replaced by its encrypted form during signing, so the encoded body
        // carries the encrypted text.
        publicParams.putIfNotEmpty("password", password);
        publicParams.putIfNotEmpty("type", type);
        publicParams.putIfNotEmpty("verify",verify);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=register";
    }
}
