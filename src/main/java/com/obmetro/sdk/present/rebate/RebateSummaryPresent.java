/*
 * Builds a RebateRuleRequest and constructs a RuleContentModel with this presenter. It then
 * forwards either a ResponseNotice or a bare failure to the callback.
 */
package com.obmetro.sdk.present.rebate;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.rebate.request.RebateRuleRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseNotice;
import com.obmetro.sdk.model.rebate.RuleContentModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 奖励页获取规则内容接口
 */
public class RebateSummaryPresent implements BasePresenter {
    private OkCallBackEcho<ResponseNotice> callback;
    private Context context;

    /**
     * No request is made, and callback stays null.
     */
    public RebateSummaryPresent() {
    }

    public RebateSummaryPresent(Context context, OkCallBackEcho<ResponseNotice> callback) {
        this.callback = callback;
        this.context = context;
        RebateRuleRequest rebateRuleRequest = new RebateRuleRequest(context);
        new RuleContentModel(context, this, rebateRuleRequest);
    }


    /**
     * No view is held and the model is not stored, so the view methods and cancelTask have no
     * effect.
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
        // The cast assumes the model returns a ResponseNotice; any other subtype throws
        // ClassCastException.
        callback.onSuccess((ResponseNotice) successData);
    }

    @Override
    public void onModelFail(OkError error) {
        callback.onFail();
    }
}
