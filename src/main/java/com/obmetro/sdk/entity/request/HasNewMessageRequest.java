/*
 * Asks the message service whether the user has unread messages, sending the given uid with the
 * common parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

/**
 * 获取是否有未读消息
 */

public class HasNewMessageRequest extends BaseRequest {
    private String uid;

    public HasNewMessageRequest(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        // uid is fixed at construction, so another user needs a new request object.
        publicParams.putIfNotEmpty("uid", uid);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/message/?ct=message&ac=hasNew";
    }
}
