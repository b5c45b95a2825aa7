/*
 * Requests the ad list and forwards the result to one callback. The constructor builds an
 * AdRequest and hands it to an AdTask. onModelSuccess casts the parsed data to AdResponse, and
 * onModelFail calls onFail. The view attach, detach and cancel methods do nothing, and
 * isViewAttached always returns false.
 */
package com.obmetro.sdk.ad.present;

import android.content.Context;

import com.obmetro.sdk.ad.request.AdRequest;
import com.obmetro.sdk.ad.response.AdResponse;
import com.obmetro.sdk.ad.task.AdTask;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.view.OkBaseView;

public class AdPresenter implements BasePresenter {

    OkCallBackEcho<AdResponse> callback;

    public AdPresenter(Context context, OkCallBackEcho<AdResponse> callback) {
        this.callback = callback;
        new AdTask(this, new AdRequest(context));
    }

    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public void cancelTask(int tag) {

    }

    @Override
    public void onModelFail(OkError error) {
        callback.onFail();
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        callback.onSuccess((AdResponse) data);
    }
}
