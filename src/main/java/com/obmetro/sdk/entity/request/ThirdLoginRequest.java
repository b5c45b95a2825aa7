/*
 * Builds a login for a separate third-party login service from an OkThirdLoginEntity, whose fields
 * are read when the parameters are built.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkThirdLoginEntity;
import com.obmetro.sdk.entity.ParamMap;

public class ThirdLoginRequest extends BaseRequest {

    private OkThirdLoginEntity thirdLoginEntity;

    public ThirdLoginRequest(Context context, OkThirdLoginEntity thirdLoginEntity) {
        super(context);
        this.thirdLoginEntity = thirdLoginEntity;
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        // All four values use plain put rather than putIfNotEmpty; thirdLoginEntity must not be
        // null here.
        publicParams.put("openid", thirdLoginEntity.getOpenId());
        publicParams.put("login_type", thirdLoginEntity.getLoginType());
        publicParams.put("tp_data", thirdLoginEntity.getTpData());
        publicParams.put("entry", thirdLoginEntity.getEntry());
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://third.sdkservice.example/user/?ct=index&ac=login";
    }
}
