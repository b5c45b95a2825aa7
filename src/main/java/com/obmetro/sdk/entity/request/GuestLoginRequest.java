package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.DeviceUtils;

/**
 * Guest login: an open login of the guest kind whose openid is the device id.
 */
public class GuestLoginRequest extends RequestOpenLoginData {

    public GuestLoginRequest(Context context) {
        super(context, DeviceUtils.getDeviceId(context), OpenType.GUEST);
    }
}
