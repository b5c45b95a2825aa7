/*
 * Sends only the common parameters to the update service's isForceUpdate action; signing and
 * encoding come from BaseRequest.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class ForceUpdateRequest extends BaseRequest {
    public ForceUpdateRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/update/?ct=sdkDownload&ac=isForceUpdate";
    }
}
