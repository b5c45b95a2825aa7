/*
 * Supplies the fields and encoding shared by the game-wall requests. Subclasses call buildParams
 * through super and add their own fields. getRequestParams then passes that map through
 * buildSignedParams from BaseRequest with a fixed key string, and joins the result into a
 * URL-encoded query string.
 */
package com.obmetro.sdk.entity.request.gamewall;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.RandomUtils;
import com.obmetro.sdk.utils.helper.DigestHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

abstract class BaseGameWallRequest extends BaseRequest {

    public BaseGameWallRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {

        ParamMap map = new ParamMap();
        map.putIfNotEmpty("gameid", getGameId());
        map.putIfNotEmpty("deviceid", getDeviceId());
        map.putIfNotEmpty("adid", getAdId());
        map.putIfNotEmpty("time", getTime());
        // A new eight-character random string is digested on each build, so two builds of the same
        // request carry different noncestr values.
        map.putIfNotEmpty("noncestr", DigestHelper.nonceDigest(RandomUtils.randomString(8)));
        map.putIfNotEmpty("username", DataCacheHandler.getUserName());
        // openid is filled with the same device id that is sent as deviceid.
        map.putIfNotEmpty("openid", getDeviceId());
        return map;
    }

    @Override
    public String getRequestParams() {

        ParamMap signedParams = buildSignedParams("b2tnYW1lV2FsbAo");

        StringBuilder sb = new StringBuilder();
        for (String key : signedParams.keySet()) {

            String value = signedParams.get(key);

            try {
                // UTF-8 is a charset every Java platform must support, so the catch branch below
                // is not expected to run.
                key = URLEncoder.encode(key,"utf-8");
                value = URLEncoder.encode(value,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(key + "=" + value + "&");
        }
        // Removes the trailing '&' left by the loop, so {a=1, b=2} becomes "a=1&b=2"; with an
        // empty signed map the builder is empty and deleteCharAt(-1) throws.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }
}
