/*
 * Sends one RebateShareRequest through a RebateGetDownloadModel constructed with this presenter.
 * Its handlers forward either a ResponseRebateDownload or a bare failure to the callback.
 */
package com.obmetro.sdk.present.rebate;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.rebate.request.RebateShareRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseRebateDownload;
import com.obmetro.sdk.model.rebate.RebateGetDownloadModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 奖励页获取下载链接或分享链接接口
 */
public class RebateListPresent implements BasePresenter {
    private OkCallBackEcho<ResponseRebateDownload> callback;
    private Context context;

    /**
     * Sends nothing and leaves callback null, so this instance cannot deliver results.
     */
    public RebateListPresent() {
    }

    public RebateListPresent(Context context, OkCallBackEcho<ResponseRebateDownload> callback) {
        this.callback = callback;
        this.context = context;
        RebateShareRequest rebateShareRequest = new RebateShareRequest(context);
        new RebateGetDownloadModel(context, this, rebateShareRequest);
    }


    /**
     * No view is held and the model is not stored, so these four methods have nothing to act on.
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
        callback.onSuccess((ResponseRebateDownload) successData);
    }

    @Override
    public void onModelFail(OkError error) {
        // The error code and message are dropped here.
        callback.onFail();
    }
}
