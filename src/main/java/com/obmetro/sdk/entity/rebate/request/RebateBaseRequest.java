/*
 * Common base for rebate API calls. buildParams adds a nonce, role, hid and user fields to the
 * BaseRequest set and subclasses extend it; signParams then signs the finished map, and
 * getRequestParams turns the signed map into a URL-encoded query string. Empty values never enter
 * the map, so they are neither sent nor signed.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.RandomUtils;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.helper.SignHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class RebateBaseRequest extends BaseRequest {

    public RebateBaseRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();
        // A new 8-character random string per build, so two requests with the same fields still
        // get different signs.
        map.putIfNotEmpty("noncestr", SignHelper.encode(RandomUtils.randomString(8)));//签名随机字符串
        // Before any role report (rebate center opened from the float) the role fields are left out.
        OkRoleEntity role = DataCacheHandler.getRoleEntity();
        if (role != null) {
            map.putIfNotEmpty("roleid", role.getRoleId());
            map.putIfNotEmpty("rolename", role.getRoleName());
            map.putIfNotEmpty("serverid", role.getServerId());
            map.putIfNotEmpty("servername", role.getServerName());
        }
        map.putIfNotEmpty("hid", MetadataHelper.getHid(context));
        map.putIfNotEmpty("uid", DataCacheHandler.getUserId());//用户ID
        // Tourist accounts send the device id as username instead of a stored user name.
        map.putIfNotEmpty("username", DataCacheHandler.isTourist() ? getDeviceId() : DataCacheHandler.getUserName());
        return map;
    }

    /**
     * Joins values in ascending key order with no separator, adds the salt and signs the result;
     * map {b=2, a=1} gives 12 plus salt. The sign is added after, so it is never part of its own
     * input.
     */
    protected ParamMap signParams() {
        String signData = "";
        ParamMap params = buildParams();
        List<String> sortedKeys = new ArrayList<>(params.keySet());

        Collections.sort(sortedKeys);
        for (String key : sortedKeys) {
            signData += params.get(key);
        }
        // A new map is built on each call, so each sign carries a new nonce.
        params.putIfNotEmpty("sign", SignHelper.sign(signData + "YOUR_SIGN_SALT"));//签名
        return params;
    }

    @Override
    public String getRequestParams() {
        ParamMap paramMap = signParams();
        StringBuilder params = new StringBuilder();
        for (String key : paramMap.keySet()) {
            String value = paramMap.get(key);
            try {
                key = URLEncoder.encode(key, "utf-8");
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.append(key + "=" + value +"&");
        }
        // Drops the & the loop leaves after the last pair, unlike OkAdDot, which keeps it.
        params.deleteCharAt(params.length()-1);
        return params.toString();
    }
}
