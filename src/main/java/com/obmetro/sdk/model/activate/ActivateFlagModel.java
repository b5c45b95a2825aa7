/*
 * Sends an activation request with no presenter and parses the reply as ResponseActivate. Its own
 * success handling stores the activation flag and time on the device.
 */
package com.obmetro.sdk.model.activate;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseActivate;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.utils.activate.OkActivateFlagUtil;
import com.obmetro.sdk.utils.helper.Holder;

public class ActivateFlagModel extends BaseModel2 {

    public ActivateFlagModel(BaseRequest request) {
        super(request);
    }

    /**
     * 激活标识保存到本地
     */
    @Override
    public void onSuccess(BaseResponseData data) {
        // The presenter is null for this model, so this call forwards nothing; the flag is saved
        // only on success, never on error.
        super.onSuccess(data);
        OkActivateFlagUtil.saveFlag(Holder.getInstance().getActivity());
        OkActivateFlagUtil.saveActivateTime(Holder.getInstance().getActivity());
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseActivate(this, result);
    }
}
