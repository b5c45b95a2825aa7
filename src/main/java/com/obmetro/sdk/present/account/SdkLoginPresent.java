/*
 * Drives five account operations (guest, username/password, token and mobile-code login, plus
 * requesting a login SMS code) between a view and request models. Each start method records the
 * operation in currentType, shows loading and builds a model that is handed this presenter.
 * onModelSuccess or onModelFail then dismisses loading and reports to the view under that type.
 * currentType is shared by all operations, so a reply is read according to whichever operation
 * started last. Only a successful username login writes credentials to the local account store.
 */
package com.obmetro.sdk.present.account;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.FreeLoginRequest;
import com.obmetro.sdk.entity.request.GuestLoginRequest;
import com.obmetro.sdk.entity.request.R2LoginRequest;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.request.TokenLoginRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.RequestCodeModel;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.sdk.view.OkBaseView;

public class SdkLoginPresent implements BasePresenter {

    /**
     * Null while detached. Every view call checks isViewAttached, so results arriving after
     * detachView are dropped, while the request itself and any account save still go ahead.
     */
    private OkBaseView view;
    private Context context;

    /**
     * Latest model per operation, kept so cancelTask can reach it. Starting the same operation
     * again replaces the reference.
     */
    private BaseModel guestModel;
    private BaseModel usernameModel;
    private BaseModel tokenModel;
    private BaseModel mobileModel;
    private BaseModel codeModel;

    /**
     * Kept from loginWithUsername until its success callback, because the login response is only
     * read for uid and phone.
     */
    private String username;
    private String password;

    /**
     * Operation of the most recent start call. onModelSuccess and onModelFail use it both to
     * choose their handling and as the type reported to the view. Example: loginWithUsername sets
     * 2, then requestCode sets 5 before the first reply arrives, so the login reply is passed to
     * the view as type 5 with no cast and no save.
     */
    public int currentType;
    public static final int guestType = 1;
    public static final int usernameType = 2;
    public static final int tokenType = 3;
    public static final int mobileType = 4;
    public static final int codeType = 5;

    public SdkLoginPresent(Context context) {
        this.context = context;
    }

    public void loginAsGuest() {
        currentType = guestType;
        if (isViewAttached()) {
            view.showLoading();
        }
        GuestLoginRequest requestData = new GuestLoginRequest(context);
        guestModel = new LoginModel(this, requestData);
    }

    public void requestCode(String mobile) {
        currentType = codeType;
        if (isViewAttached()) {
            view.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(context, mobile, RequestCodeData.Type.LOGIN);
        codeModel = new RequestCodeModel(this, requestCodeData);
    }

    public void loginWithUsername(String username, String password) {
        currentType = usernameType;
        // Stored before the request is built so the success handler can save them alongside the
        // returned uid and phone.
        this.username = username;
        this.password = password;

        if (isViewAttached()) {
            view.showLoading();
        }
        R2LoginRequest requestData = new R2LoginRequest(context, username, password);
        usernameModel = new LoginModel(this, requestData);
    }

    public void loginWithToken(String token) {
        currentType = tokenType;
        if (isViewAttached()) {
            view.showLoading();
        }
        TokenLoginRequest requestData = new TokenLoginRequest(context, token);
        tokenModel = new LoginModel(this, requestData);
    }

    public void loginWithMobile(String mobile, String code) {
        currentType = mobileType;
        if (isViewAttached()) {
            view.showLoading();
        }
        FreeLoginRequest requestData = new FreeLoginRequest(context, mobile, code);
        mobileModel = new LoginModel(this, requestData);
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
        return this.view != null;
    }

    @Override
    public void cancelTask(int type) {
        boolean hasCanceled = false;
        // Only the five type constants match. Any other value cancels nothing and reports nothing.
        switch (type) {
            case guestType:
                OkLogger.d("user cancel the guest login task");
                // An operation that was never started has a null model and counts as not canceled;
                // otherwise the model's cancel result decides.
                hasCanceled = guestModel == null ? false : guestModel.cancel();
                break;
            case usernameType:
                OkLogger.d("user cancel the username login task");
                hasCanceled = usernameModel == null ? false : usernameModel.cancel();
                break;
            case tokenType:
                OkLogger.d("user cancel the token login");
                hasCanceled = tokenModel == null ? false : tokenModel.cancel();
                break;
            case mobileType:
                OkLogger.d("user cancel the mobile login task");
                hasCanceled = mobileModel == null ? false : mobileModel.cancel();
                break;
            case codeType:
                OkLogger.d("user cancel the require code task");
                hasCanceled = codeModel == null ? false : codeModel.cancel();
                break;
        }
        // The cancel error is reported only when something was actually canceled and a view is
        // attached. Loading is not dismissed here.
        if (isViewAttached() && hasCanceled) {
            view.onPresentError(type, OkConstants.USER_CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        if (currentType == codeType) {
            OkLogger.d("Get Code Model on success");
            if (isViewAttached()) {
                view.dismissLoading();
                view.onPresentSuccess(currentType, responseData);
            }
        } else {
            OkLogger.d("Login Model on success");
            OkLogger.d("execute wall ");
            // Every non-code operation is assumed to answer with ResponseLoginData; the cast fails
            // for any other response type.
            ResponseLoginData loginData = (ResponseLoginData) responseData;
            String uid = loginData.getUid();
            String mobile = loginData.getPhone();
            // Only username login persists an account, using the credentials captured at the start
            // plus the server's uid and phone. Guest, token and mobile logins save nothing.
            if (currentType == usernameType) {
                OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(
                        uid, this.username, mobile, this.password
                );
                OkUserInfoDbHelper.getInstance().saveAccountInfo(entity);
            }
            if (isViewAttached()) {
                view.dismissLoading();
                view.onPresentSuccess(currentType, responseData);
            }
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Login Model on fail");
        // The failure message goes through the context, so it shows even when no view is attached.
        MessageUtils.showMessage(context, "登录失败");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(currentType, error);
        }
    }
}
