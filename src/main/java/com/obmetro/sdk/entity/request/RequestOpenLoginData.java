/*
 * Builds the third-party open login: RequestLoginData sets type "open", and this class adds the
 * open id and an open type code.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class RequestOpenLoginData extends RequestLoginData {

    private String openId;
    /**
     * 联运登录类型
     */
    private OpenType openType;

    public RequestOpenLoginData(Context context, String openId, OpenType openType) {
        super(context, RequestLoginData.TYPE.OPEN);
        this.openId = openId;
        this.openType = openType;
    }

    public enum OpenType {
        /**
         * 第三方游客登录
         */
        GUEST;

        /**
         * GUEST maps to "1"; "-1" is only returned for a constant without a case.
         */
        @Override
        public String toString() {
            switch (this) {
                case GUEST:
                    return "1";
                default:
                    return "-1";
            }
        }
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("openid", openId);
        // openType must not be null, since toString is called on it.
        publicParams.putIfNotEmpty("opentype", openType.toString());
        return publicParams;
    }
}
