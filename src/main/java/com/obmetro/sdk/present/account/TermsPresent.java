/*
 * Fetches content from a caller-given URL for a terms screen through a single model and reports
 * the outcome to the attached view. Every result goes out as operation 1, and only one request is
 * tracked at a time.
 */
package com.obmetro.sdk.present.account;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.CustomUrlRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.login.PhoneLoginModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class TermsPresent implements BasePresenter {

    private OkBaseView view;
    private Context context;
    /**
     * Most recent request model. requestTerms replaces it, and cancelTask cancels only this one.
     */
    private BaseModel model;

    public TermsPresent(Context context) {
        this.context = context;
    }

    public void requestTerms(String url) {
        if (isViewAttached()) {
            view.showLoading();
        }
        CustomUrlRequest request = new CustomUrlRequest(context, url);
        model = new PhoneLoginModel(this, request);
    }

    @Override
    public void attachView(OkBaseView okBaseView) {
        this.view = okBaseView;
    }

    @Override
    public void detachView(OkBaseView okBaseView) {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void cancelTask(int type) {
        boolean hasCanceled = false;
        // The type argument does not choose what is canceled; it is only echoed in the cancel
        // error.
        if (model != null) {
            hasCanceled = model.cancel();
        }
        if (isViewAttached() && hasCanceled) {
            view.onPresentError(type, OkConstants.USER_CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        OkLogger.d("Terms Model on success");
        if (isViewAttached()) {
            view.dismissLoading();
            // Fixed operation code 1, whatever URL was requested.
            view.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Terms Model on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(1, error);
        }
    }
}
