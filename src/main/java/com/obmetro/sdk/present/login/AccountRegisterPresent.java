/*
 * Registers a new account from a username and password, then saves that account locally and
 * reports to the view. A successful response is read as login data for its uid, and the entered
 * credentials are kept from register until that callback. All outcomes are reported as operation
 * 1.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RegisterRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.sdk.view.OkBaseView;

public class AccountRegisterPresent implements BasePresenter {

    private OkBaseView view;
    private Context context;

    private BaseModel model;

    /**
     * Captured in register because the response supplies only the uid.
     */
    private String username;
    private String password;
    // 注册的默认Code是 'user'
    private static final String CODE = "user";

    public AccountRegisterPresent(Context context) {
        this.context = context;
    }

    public void register(String username, String password) {
        this.username = username;
        this.password = password;

        if (isViewAttached()) {
            view.showLoading();
        }

        // The fixed code and an empty final argument are sent with every registration.
        RegisterRequest registerRequest = new RegisterRequest(context, username, password, CODE, "");
        model = new LoginModel(this, registerRequest);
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
    public void cancelTask(int operation) {
        boolean hasCanceled = false;
        // If no registration was started the model is null and nothing counts as canceled. The
        // operation argument only labels the cancel error.
        hasCanceled = model == null ? false : model.cancel();
        if (isViewAttached() && hasCanceled) {
            view.onPresentError(operation, OkConstants.USER_CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        OkLogger.d("Login Model(As an account register model) on success");
        String uid = ((ResponseLoginData) responseData).getUid();

        // Registration has no phone, so an empty string fills that slot. The save happens whether
        // or not a view is attached.
        OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(
                uid, this.username, "", this.password
        );
        OkUserInfoDbHelper.getInstance().saveAccountInfo(entity);
        OkLogger.d("OkSDK showFloatingWindow");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Login Model(As an account register model) on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(1, error);
        }
    }
}
