/*
 * Sends a profile request with no presenter and parses the reply as ResponseTotalPay. On success
 * it pushes the total pay to the notification helper.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseTotalPay;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.NotificationHelper;

public class ProfileModel extends BaseModel2 {
    public ProfileModel(BaseRequest request) {
        super(request);
    }

    @Override
    public void onSuccess(BaseResponseData data) {
        // The presenter is null here, so only the notification update below acts on the result.
        super.onSuccess(data);

        ResponseTotalPay response = (ResponseTotalPay) data;
        NotificationHelper.updateTotalPay(Holder.getInstance().getActivity(), response.getTotalPay());
    }

    @Override
    protected void parseResponse(String result) {
        new ResponseTotalPay(this, result);
    }
}
