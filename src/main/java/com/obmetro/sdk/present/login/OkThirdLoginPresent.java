/*
 * Relays the result of a third-party login straight to a callback instead of a view. The view and
 * cancel methods do nothing and isViewAttached always returns false, so only the two model
 * callbacks have any effect.
 */
package com.obmetro.sdk.present.login;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.view.OkBaseView;

public class OkThirdLoginPresent implements BasePresenter {


    private OkCallBackEcho<ResponseLoginData> callback;

    public OkThirdLoginPresent(Activity activity, OkCallBackEcho<ResponseLoginData> okCallBackEcho) {
        this.callback = okCallBackEcho;
    }

    @Override
    public void attachView(OkBaseView okBaseView) {
        // ignore
    }

    @Override
    public void detachView(OkBaseView okBaseView) {
        // ignore
    }

    @Override
    public boolean isViewAttached() {
        // ignore
        return false;
    }

    @Override
    public void cancelTask(int operation) {
        // ignore
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        // Assumes the model answers with ResponseLoginData.
        callback.onSuccess((ResponseLoginData) responseData);

    }

    @Override
    public void onModelFail(OkError error) {
        // The OkError is not passed on; the callback only learns that the login failed.
        callback.onFail();
    }
}
