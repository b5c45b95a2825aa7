/*
 * Sends one RebateReceiveRequest built from code and id through a RebateReceiveModel. That is the
 * same model type the exchange and info presenters use with other requests, and the outcome is
 * forwarded to the callback.
 */
package com.obmetro.sdk.present.rebate;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.rebate.request.RebateReceiveRequest;
import com.obmetro.sdk.entity.rebate.response.RebateExchangeResponse;
import com.obmetro.sdk.model.rebate.RebateReceiveModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 奖励页领取默认请求接口
 */
public class RebateOrderPresent implements BasePresenter {
    /**
     * The only field; the context is passed on but not kept.
     */
    private OkCallBackEcho<RebateExchangeResponse> callback;

    public RebateOrderPresent(Context context, String code, int id, OkCallBackEcho<RebateExchangeResponse> callback) {
        this.callback = callback;
        RebateReceiveRequest rebateReceiveRequest = new RebateReceiveRequest(context, code, id);
        new RebateReceiveModel(context, this, rebateReceiveRequest);
    }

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
        // The cast assumes a RebateExchangeResponse, the same response type as the exchange and
        // auth flows.
        callback.onSuccess((RebateExchangeResponse) successData);
    }

    @Override
    public void onModelFail(OkError error) {
        // No error detail reaches the caller.
        callback.onFail();
    }


}
