/*
 * Builds the ad-list request: a random 8-character nonce, time, game id, ad id, device id and os.
 * Each of these is added only when it is not empty. getRequestParams signs the map with a fixed
 * key through buildSignedParams and joins it as key=value pairs separated by &.
 */
package com.obmetro.sdk.ad.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.RandomUtils;

public class AdRequest extends BaseRequest {


    public AdRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = new ParamMap();
        map.putIfNotEmpty("noncestr", RandomUtils.randomString(8));
        map.putIfNotEmpty("time", getTime());
        map.putIfNotEmpty("gameid", getGameId());
        map.putIfNotEmpty("adid", getAdId());
        map.putIfNotEmpty("deviceid", getDeviceId());
        map.putIfNotEmpty("os", getOs());
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "https://service.example/v2/ad/heavyGameSupply";
    }

    @Override
    public String getRequestParams() {

        ParamMap bodyParams = buildSignedParams("b2tnYW1lV2FsbAo");

        StringBuilder stringBuilder = new StringBuilder();
        for (String key : bodyParams.keySet()) {
            stringBuilder.append(key + "=" + bodyParams.get(key) + "&");
        }
        // Drops the trailing &. With no parameters the length is 0, and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }
}
