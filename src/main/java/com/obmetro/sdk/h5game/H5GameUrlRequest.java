/*
 * Describes the GET request for an H5 game URL: buildParams adds the game id, an 8-character
 * random nonce and the time, each only if non-empty, and getRequestParams signs them through
 * buildSignedParams and joins the result into a query string.
 */
package com.obmetro.sdk.h5game;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.RandomUtils;

public class H5GameUrlRequest extends BaseRequest {

    public H5GameUrlRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/v2/extend/getH5GameUrl";
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap paramMap = new ParamMap();
        paramMap.putIfNotEmpty("gameid", getGameId());
        // A fresh nonce is drawn each time the parameters are built.
        paramMap.putIfNotEmpty("noncestr", RandomUtils.randomString(8));
        paramMap.putIfNotEmpty("time", getTime());
        return paramMap;
    }

    @Override
    public String getRequestParams() {
        ParamMap paramMap = buildSignedParams("b2tnYW1lV2FsbAo");
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : paramMap.keySet()) {
            stringBuilder.append(key + "=" + paramMap.get(key) + "&");
        }
        // Drops the trailing '&' left by the loop, so keys a and b with values 1 and 2 give
        // a=1&b=2.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
