/*
 * Drives a login request for a view. requestLogin shows the view's loading state, builds a
 * CustomUrlRequest from the given url and keeps a new PhoneLoginModel that is constructed with
 * this presenter. onModelSuccess and onModelFail dismiss loading and pass the outcome to the view,
 * but only while a view is attached. attachView must therefore come before requestLogin for the
 * loading state to appear.
 */
package com.obmetro.sdk.present.login;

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

public class LoginPresent2 implements BasePresenter {
    private Context context;
    private OkBaseView view;
    /**
     * Holds only the model from the latest requestLogin; each call replaces it, so cancelTask
     * checks just that one.
     */
    private BaseModel model;

    public LoginPresent2(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public void detachView(OkBaseView view) {
        // Clears the view whatever argument is passed, even a view other than the attached one.
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Nothing is stopped here. It only reports USER_CANCEL_ERROR to the view when a view is attached
     * and the latest model says it is running.
     */
    @Override
    public void cancelTask(int requestCode) {
        boolean isModelRunning = false;
        if (model != null) {
            isModelRunning = model.isRunning();
        }
        if (isViewAttached() && isModelRunning) {
            view.onPresentError(requestCode, OkConstants.USER_CANCEL_ERROR);
        }
    }

    public void requestLogin(String url) {
        if (isViewAttached()) {
            view.showLoading();
        }

        CustomUrlRequest loginRequest = new CustomUrlRequest(context, url);
        model = new PhoneLoginModel(this, loginRequest);
    }

    @Override
    public void onModelSuccess(BaseResponseData successData) {
        OkLogger.d("Terms Model on success");
        if (isViewAttached()) {
            view.dismissLoading();
            // The request code is fixed at 1 in both outcomes, unlike cancelTask, which reports
            // the caller's code.
            view.onPresentSuccess(1, successData);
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
