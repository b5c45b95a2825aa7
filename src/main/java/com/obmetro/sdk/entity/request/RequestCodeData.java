/*
 * Requests an SMS verification code for a phone number; the Type enum picks the purpose, which is
 * sent as a numeric code in the type parameter.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RequestCodeData extends BaseRequest {
    /**
     * 手机号
     */
    private String phone;
    /**
     * 用途
     */
    private Type type;

    public RequestCodeData(Context context, String phone, Type type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    /**
     * toString gives the wire code, REGISTER "1" through LOGIN "4"; "undefined" is only reached if
     * a constant is added without a matching case.
     */
    public enum Type{
        REGISTER,//注册短信验证
        BIND,//绑定短信验证
        PWD,//找回密码短信验证
        LOGIN;//手机快捷登录短信验证

        @Override
        public String toString() {
            switch (this){
                case REGISTER:
                    return "1";
                case BIND:
                    return "2";
                case PWD:
                    return "3";
                case LOGIN:
                    return "4";
                default:
                    return "undefined";
            }
        }
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("phone", phone);
        // type must not be null, because toString is called on it here.
        publicParams.putIfNotEmpty("type", type.toString());
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=send";
    }
}
