/*
 * Sends only the common BaseRequest parameters, signed and encoded by the base class, to the user
 * activateLogin action.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class ActivateLoginRequest extends BaseRequest {
    public ActivateLoginRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=activateLogin";
    }
}
