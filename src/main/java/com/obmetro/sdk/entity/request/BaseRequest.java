/*
 * Builds, signs and encodes the parameter set shared by the SDK requests. Each subclass here
 * overrides buildParams starting from super.buildParams() to add its own keys, and supplies its
 * endpoint through getRequestUrl. A caller reads getRequestMethod, getRequestUrl and
 * getRequestParams. getRequestParams runs buildSignedParams, turns the signed map into JSON,
 * Base64-encodes and URL-encodes it, and wraps it in a form body. The computed signature is kept
 * in the sign field, so getSign only has a value after getRequestParams or buildSignedParams has
 * run.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;
import android.util.Base64;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.utils.DeviceUtils;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.PasswordEncryptor;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.SystemUtils;
import com.obmetro.sdk.utils.helper.AccountHelper;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;
import com.obmetro.sdk.utils.helper.MetadataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Base Request参数类，用于拼接公共请求参数，如需上传其他参数或使用特殊类型请求，请继承该Base类。
 */
public abstract class BaseRequest {
    /**
     * Used to read the device, app and metadata values that the request parameters are built from.
     */
    protected Context context;
    /**
     * Signature from the latest buildSignedParams call; null before the first call and replaced on
     * every later one.
     */
    private String sign;

    public BaseRequest(Context context) {
        this.context = context;
    }

    protected ParamMap buildParams() {
        ParamMap publicParams = new ParamMap();
        // Each common value goes through a protected getter, so a subclass can change one value by
        // overriding its getter without rewriting this method.
        publicParams.putIfNotEmpty("deviceid", getDeviceId());
        publicParams.putIfNotEmpty("gameid", getGameId());
        publicParams.putIfNotEmpty("platform", getPlatform());
        publicParams.putIfNotEmpty("adid", getAdId());
        publicParams.putIfNotEmpty("os", getOs());
        publicParams.putIfNotEmpty("osversion", getOsVersion());
        publicParams.putIfNotEmpty("appversion", getAppVersion());
        publicParams.putIfNotEmpty("sdkversion", getSdkVersion());
        publicParams.putIfNotEmpty("brand", getBrand());
        publicParams.putIfNotEmpty("lang", getLang());
        publicParams.putIfNotEmpty("time", getTime());

        // These device values are read straight from utility classes, not through getters, so they
        // can only be changed by overriding buildParams itself.
        publicParams.putIfNotEmpty("imei", DeviceUtils.getImei(context));
        publicParams.putIfNotEmpty("operators", DeviceUtils.getOperators(context));
        publicParams.putIfNotEmpty("mac", DeviceUtils.getMac(context));
        publicParams.putIfNotEmpty("packagename", DeviceUtils.getPackageName(context));
        publicParams.putIfNotEmpty("packagesize", DeviceUtils.getPackageSize(context));
        publicParams.putIfNotEmpty("android_id", DeviceUtils.getAndroidId(context));
        publicParams.putIfNotEmpty("oaid", SharedPreferenceUtil.getOaId(context));
        return publicParams;
    }

    protected ParamMap buildSignedParams(String appKey) {
        ParamMap params = this.buildParams();
        // Keys are copied to a separate list and sorted, so the signature input does not depend on
        // the map's iteration order, and writing the password back below cannot disturb the loop.
        ArrayList<String> sortedKeys = new ArrayList<>(params.keySet());
        Collections.sort(sortedKeys);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : sortedKeys) {
            String value = params.get(key);
            // The password is replaced in the map by its encrypted form, and that encrypted text,
            // not the plain one, goes into the signature input.
            if ("password".equals(key)) {
                value = PasswordEncryptor.getInstance().encrypt(value);
                params.putIfNotEmpty(key, value);
            }
            stringBuilder.append(value);
        }
        // Only the values are concatenated, in key order, and then appKey is appended; e.g.
        // deviceid=d, gameid=7, time=100 give the input "d7100" followed by appKey.
        sign = AccountHelper.sign(stringBuilder.toString() + appKey);
        // Added after the loop so the signature is not part of its own input.
        params.putIfNotEmpty("sign", sign);
        return params;
    }

    protected String getDeviceId() {
        return DeviceUtils.getDeviceId(context);
    }

    protected String getGameId() {
        return MetadataHelper.getOkGameId(context);
    }

    protected String getPlatform() {
        return MetadataHelper.getOKPlatform(context);
    }

    protected String getAdId() {
        return MetadataHelper.getAdId(context);
    }

    protected String getOs() {
        return "android";
    }

    protected String getOsVersion() {
        return SystemUtils.getOsVersion();
    }

    protected String getAppVersion() {
        return SystemUtils.getAppVersion(context);
    }

    protected String getSdkVersion() {
        return "v2.1.1";
    }

    protected String getBrand() {
        return SystemUtils.getBrand();
    }

    protected String getLang() {
        return SystemUtils.getLanguage();
    }

    protected String getTime() {
        // Unix time in whole seconds: 1234567 milliseconds gives "1234".
        return System.currentTimeMillis() / 1000 + "";
    }

    /**
     * None of the request classes here override this, so all of them are sent as POST.
     */
    public String getRequestMethod() {
        return "POST";
    }

    public String getRequestParams() {
        // Signing runs first; it also sets the sign field that client_span_id reads further down.
        ParamMap map = this.buildSignedParams("YOUR_APP_SIGN_KEY");
        //构建参数
        JSONObject jsonParams = new JSONObject(map);
        String param = jsonParams.toString();
        // Only the key names are logged, not their values.
        OkLogger.d("rawRequest : " + map.keySet());

        // If encoding throws, data is sent empty; Java requires UTF-8 support, so the catch mainly
        // satisfies the checked exception.
        String encodeData = "";
        // Base64 output can contain +, / and =, which URL encoding escapes so they survive form
        // decoding; NO_WRAP keeps line breaks out of the Base64 text.
        try {
            // 注意：数据编码时，必须先base64编码，再URLEncode
            encodeData = URLEncoder.encode(new String(Base64.encode(param.getBytes("utf-8"), Base64.NO_WRAP), "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //编码参数
        StringBuilder paramString = new StringBuilder();
        paramString.append("data").append("=").append(encodeData);
        // refer joins the game id and the ad id with a trailing 1, e.g. game id 7 and ad id 3 give
        // "7_3_1"; these getters are called again here, outside the signed data, and the result is
        // not URL-encoded.
        paramString.append("&").append("refer").append("=").append(getGameId() + "_" + getAdId() + "_" + "1");
        paramString.append("&").append("client_request_id").append("=").append(HttpRequestHelper.CLIENT_REQUEST_ID);
        paramString.append("&").append("client_span_id").append("=").append(getSign());

        return paramString.toString();
    }

    /**
     * Returns null until a signed parameter set has been built.
     */
    public String getSign() {
        return sign;
    }

    /**
     * Each subclass gives the endpoint its parameters are posted to.
     */
    public abstract String getRequestUrl();
}
