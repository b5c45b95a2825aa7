/*
 * Requests the details of one message, sending the message id and a key-value pair whose parameter
 * names come from OkConstants, along with the common parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.ParamMap;

/**
 * 获取消息详情
 */

public class MessageDetailRequest extends BaseRequest {
    private String messageId;
    private String messageKey;
    private String messageValue;

    public MessageDetailRequest(Context context, String messageId, String messageKey, String messageValue) {
        super(context);
        this.messageId = messageId;
        this.messageKey = messageKey;
        this.messageValue = messageValue;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        // The message id is sent under the uid key, the same name that the list and unread-check
        // requests use for the user id.
        publicParams.putIfNotEmpty("uid", messageId);
        publicParams.putIfNotEmpty(OkConstants.MESSAGE_DETAIL_KEY, messageKey);
        publicParams.putIfNotEmpty(OkConstants.MESSAGE_DETAIL_VALUE, messageValue);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/message/?ct=message&ac=detail";
    }
}
