/*
 * Builds the verification-code login: RequestLoginData sets type "free", and this class adds the
 * username and an optional code.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.entity.ParamMap;

public class FreeLoginRequest extends RequestLoginData {

    private String username;
    private String verify;

    public FreeLoginRequest(Context context, String username, String verify) {
        super(context, RequestLoginData.TYPE.FREE);
        this.username = username;
        this.verify = verify;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("username", username);
        // The code is written only when TextUtils.isEmpty reports that it is neither null nor
        // empty.
        if (!TextUtils.isEmpty(verify)) {
            publicParams.putIfNotEmpty("verify", verify);
        }
        return publicParams;
    }
}
