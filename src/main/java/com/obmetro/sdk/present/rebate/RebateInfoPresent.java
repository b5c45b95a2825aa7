/*
 * Sends an auth request through RebateReceiveModel and passes the result straight to its
 * OkCallBackEcho. RebateExchangePresent uses it after a 401 failure to fetch the url it opens.
 */
package com.obmetro.sdk.present.rebate;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.rebate.request.RebateAuthRequest;
import com.obmetro.sdk.entity.rebate.response.RebateExchangeResponse;
import com.obmetro.sdk.model.rebate.RebateReceiveModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 奖励页绑定支付接口后领取默认请求接口
 */
public class RebateInfoPresent implements BasePresenter {
    private OkCallBackEcho<RebateExchangeResponse> callback;
    private Context context;

    /**
     * Leaves callback and context null and builds no request; the model handlers would then throw
     * on the null callback.
     */
    public RebateInfoPresent() {
    }

    public RebateInfoPresent(Context context, OkCallBackEcho<RebateExchangeResponse> callback) {
        this.callback = callback;
        this.context = context;
        RebateAuthRequest rebateAuthRequest = new RebateAuthRequest(context);
        new RebateReceiveModel(context, this, rebateAuthRequest);
    }


    /**
     * No view is held, so the view methods and cancelTask do nothing, and the model is not kept,
     * so it cannot be cancelled from here.
     */
    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestCode) {

    }

    @Override
    public void onModelSuccess(BaseResponseData successData) {
        callback.onSuccess((RebateExchangeResponse) successData);
    }

    @Override
    public void onModelFail(OkError error) {
        // The OkError is dropped, so callers get only the failure signal.
        callback.onFail();
    }
}
