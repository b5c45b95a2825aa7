/*
 * Builds the SDK init request, which adds a nonce from RandomUtils.randomString(8) to the common
 * parameters. It also replaces the base Base64 body with a plain URL-encoded form body that has no
 * refer, client_request_id or client_span_id fields.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.utils.RandomUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InitRequest extends BaseRequest {

    public InitRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        // The nonce is generated on every build, so it becomes part of each signature input.
        publicParams.putIfNotEmpty("noncestr", RandomUtils.randomString(8));
        return publicParams;
    }

    @Override
    public String getRequestParams() {
        // Each signed key and value is URL-encoded on its own and joined as key=value&; if
        // encoding throws, that pair is appended unencoded.
        ParamMap paramMap = this.buildSignedParams("YOUR_APP_SIGN_KEY");
        StringBuilder requestParams = new StringBuilder();
        for (String key : paramMap.keySet()) {
            String value = paramMap.get(key);
            try {
                key = URLEncoder.encode(key, "utf-8");
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            requestParams.append(key + "=" + value + "&");
        }
        // Drops the trailing & left by the loop, e.g. "a=1&b=2&" becomes "a=1&b=2".
        requestParams.deleteCharAt(requestParams.length() - 1);
        return requestParams.toString();
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/v2/user/init";
    }
}
