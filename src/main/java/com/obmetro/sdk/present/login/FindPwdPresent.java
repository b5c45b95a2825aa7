/*
 * Resets a forgotten password in two steps. requestCode asks for a code for the account (operation
 * 11), and findPassword submits the account, code and new password (operation 12). The operation
 * field selects how whichever reply arrives is handled. After a successful reset, the new password
 * is saved to the local account store under the cached user id and name before the view is told.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.FindPasswordRequest;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.RequestCodeModel;
import com.obmetro.sdk.model.login.PwdLoginModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.sdk.view.OkBaseView;

public class FindPwdPresent implements BasePresenter {

    private OkBaseView view;
    private Context context;

    private BaseModel findPwdModel;
    private BaseModel codeModel;
    private int operation;

    /**
     * Captured in findPassword for the save in onModelSuccess; requestCode does not set them.
     */
    private String account;
    private String password;

    public FindPwdPresent(Context context) {
        this.context = context;
    }

    public void requestCode(String account) {
        this.operation = 11;

        if (isViewAttached()) {
            view.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(context, account, RequestCodeData.Type.PWD);
        codeModel = new RequestCodeModel(this, requestCodeData);
    }

    public void findPassword(String account, String code, String password) {
        this.operation = 12;

        this.account = account;
        this.password = password;

        if (isViewAttached()) {
            view.showLoading();
        }
        FindPasswordRequest requestData = new FindPasswordRequest(context, account, password, code);
        findPwdModel = new PwdLoginModel(this, requestData);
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
        switch (operation) {
            // Cases are the same 11 and 12 codes set by the start methods. Other values do
            // nothing.
            case 12:
                if (findPwdModel != null) {
                    OkLogger.d("user cancel the find pwd task");
                    hasCanceled = findPwdModel.cancel();
                }
                break;
            case 11:
                if (codeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    hasCanceled = codeModel.cancel();
                }
                break;
        }
        if (isViewAttached() && hasCanceled) {
            view.onPresentError(operation, OkConstants.USER_CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        OkLogger.d("Find PWD MODEL on success");

        // Only a reset writes to the account store; a code reply goes straight to the view.
        if (this.operation == 12) {
            // Identity comes from DataCacheHandler, not the response, so it reflects whoever is
            // cached when the reply arrives.
            String uid = DataCacheHandler.getUserId();
            String username = DataCacheHandler.getUserName();

            // The account typed for the reset fills the third slot, which login fills with the
            // phone number. Example: a reset for account A with new password P saves (cached uid,
            // cached name, A, P).
            OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(
                    uid, username, account, password
            );
            OkUserInfoDbHelper.getInstance().saveAccountInfo(entity);
        }

        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(this.operation, responseData);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Find PWD MODEL on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(this.operation, error);
        }
    }
}
