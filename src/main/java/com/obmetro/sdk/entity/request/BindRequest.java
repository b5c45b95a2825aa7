/*
 * Builds the account-binding request for either a third-party open id or a phone number. Call one
 * of the two setters before the parameters are built; otherwise type and the other binding fields
 * stay null.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.utils.AccountUtils;

public class BindRequest extends BaseRequest {

    private String openId;
    private String type;
    private String phone;
    private String verify;
    private String password;

    public BindRequest(Context context) {
        super(context);
    }

    @Override
    public ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        // type, token, phone, verify and password use plain put, unlike openid; the password is
        // later replaced by its encrypted form in BaseRequest.buildSignedParams.
        publicParams.put("type", type);
        publicParams.put("token", AccountUtils.getToken(context));
        publicParams.put("phone", phone);
        publicParams.put("verify", verify);
        publicParams.put("password", password);
        publicParams.putIfNotEmpty("openid", openId);
        return publicParams;
    }

    /**
     * The channel doubles as the binding type; any phone fields set earlier stay in place.
     */
    public void setOpenParams(String openId, String channel) {
        this.type = channel;
        this.openId = openId;
    }


    public void setPhoneParams(String phone, String verify, String password) {
        // Type "1" marks a phone binding; it overwrites a channel set earlier by setOpenParams.
        this.type = "1";
        this.phone = phone;
        this.verify = verify;
        this.password = password;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/sdk/?ct=user&ac=bind";
    }
}
