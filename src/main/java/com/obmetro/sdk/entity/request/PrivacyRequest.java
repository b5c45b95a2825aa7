/*
 * Sends only the common parameters to the user privacy action, signed and encoded by BaseRequest.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class PrivacyRequest extends BaseRequest {
    public PrivacyRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=privacy";
    }
}
