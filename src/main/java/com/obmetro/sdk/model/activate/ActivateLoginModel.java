/*
 * Sends an activation-login request with no presenter and parses the reply as ResponseActivate. On
 * success it logs and hands the held activity to OkActivateLoginUtil.
 */
package com.obmetro.sdk.model.activate;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseActivate;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.activate.OkActivateLoginUtil;
import com.obmetro.sdk.utils.helper.Holder;

public class ActivateLoginModel extends BaseModel2 {

    public ActivateLoginModel(BaseRequest request) {
        super(request);
    }

    @Override
    public void onSuccess(BaseResponseData data) {
        // With no presenter this forwards nothing, so onActivateLogin is the only reaction to a
        // successful reply.
        super.onSuccess(data);
        OkLogger.d("Activate Login successfully");
        OkActivateLoginUtil.onActivateLogin(Holder.getInstance().getActivity());
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseActivate(this, result);
    }
}
