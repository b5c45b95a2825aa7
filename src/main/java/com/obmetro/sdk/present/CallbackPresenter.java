/*
 * Passes model results to an OkCallBackEcho instead of a view. Success calls onSuccess with null,
 * so the response data is not handed on, and failure calls onFail without the error. With a null
 * callback, both do nothing.
 */
package com.obmetro.sdk.present;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.view.OkBaseView;

public class CallbackPresenter implements BasePresenter {

    private OkCallBackEcho callback;

    public CallbackPresenter(OkCallBackEcho callback) {
        this.callback = callback;
    }


    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        // No view is ever held, so this always reports detached.
        return false;
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        if (null != callback) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        if (null != callback) {
            callback.onFail();
        }
    }

    @Override
    public void cancelTask(int taskCode) {

    }
}
