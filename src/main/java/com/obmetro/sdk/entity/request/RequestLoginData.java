/*
 * Base for the login requests: it posts to the user login action and adds a type parameter naming
 * the login method. Subclasses pass their TYPE to the constructor and add their own credentials
 * after calling super.buildParams().
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RequestLoginData extends BaseRequest {
    /**
     * 登录类型
     */
    private TYPE type;

    public RequestLoginData(Context context, TYPE type) {
        super(context);
        this.type = type;
    }

    public enum TYPE {
        /**
         * 账号登录
         */
        R2,
        /**
         * 第三方授权登录
         */
        OPEN,
        /**
         * token登录
         */
        TOKEN,
        /**
         * 免密登录
         */
        FREE;

        /**
         * Returns the lower-case wire name, e.g. TOKEN becomes "token"; the default branch is only
         * reached if a constant has no case.
         */
        @Override
        public String toString() {
            switch (this) {
                case R2:
                    return "r2";
                case OPEN:
                    return "open";
                case TOKEN:
                    return "token";
                case FREE:
                    return "free";
                default:
                    return "undefined";
            }
        }
    }

    @Override
    public ParamMap buildParams() {
        ParamMap map = super.buildParams();
        // type must not be null; each subclass here passes a fixed constant.
        map.putIfNotEmpty("type", type.toString());
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=login";
    }
}
