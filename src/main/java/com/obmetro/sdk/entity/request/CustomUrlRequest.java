/*
 * Sends only the common parameters to whatever URL the caller passes in; getRequestUrl returns it
 * unchanged.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

public class CustomUrlRequest extends BaseRequest {

    private String url;

    public CustomUrlRequest(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }


}
