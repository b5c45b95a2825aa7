/*
 * Builds the activation request: the common BaseRequest parameters plus an installed-app list and
 * a package signature digest, all signed and encoded by BaseRequest.getRequestParams.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.utils.DeviceUtils;
import com.obmetro.sdk.utils.SystemUtils;
import com.obmetro.sdk.utils.ToastUtils;

public class ActivateRequest extends BaseRequest {
    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        // Calling super first keeps every common key; the two extra keys are added after it, so
        // they also enter the sorted signature input.
        ParamMap publicParams = super.buildParams();
        //增加上报列表数据
        publicParams.putIfNotEmpty("app_list", SystemUtils.getAppList(context));
        //加上包签名的md5
        publicParams.putIfNotEmpty("sign_md5", ToastUtils.getSignature(context, DeviceUtils.getPackageName(context), "MD5"));
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=activate";
    }
}
