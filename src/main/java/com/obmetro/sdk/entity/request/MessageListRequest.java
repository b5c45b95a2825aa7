/*
 * Fetches the message list for the given uid, the only field added to the common parameters before
 * signing and encoding.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

/**
 * 获取消息列表
 */

public class MessageListRequest extends BaseRequest {
    private String uid;

    public MessageListRequest(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("uid", uid);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/message/?ct=message&ac=getList";
    }
}
