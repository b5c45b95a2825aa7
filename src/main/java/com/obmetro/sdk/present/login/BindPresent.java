/*
 * Binds a phone number and password to the current user in two steps. requestBindCode asks for a
 * verification code (operation 31), then bindAccount submits the number, code and password
 * (operation 32). The operation field records the latest step and selects how callbacks treat the
 * result. After a successful bind that returns a non-empty username, the account is saved locally
 * under the cached user id and the game wall is fetched again.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BindRequest;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.request.gamewall.GameWallInfoRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.BindResponse;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.RequestCodeModel;
import com.obmetro.sdk.model.login.BindModel;
import com.obmetro.sdk.model.wall.WallLoginModel;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.sdk.view.OkBaseView;

public class BindPresent implements BasePresenter {

    private OkBaseView view;
    private Context context;

    private BaseModel bindModel;
    private BaseModel codeModel;
    /**
     * 31 for the code request, 32 for the bind. Each start call overwrites it, so a late reply is
     * handled as the most recent step.
     */
    private int operation;

    /**
     * Held only to be saved after a successful bind. The response carries the username and phone,
     * but the password is taken from here.
     */
    private String password;

    public BindPresent(Context context) {
        this.context = context;
    }

    public void requestBindCode(String mobile) {
        operation = 31;

        if (isViewAttached()) {
            view.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(context, mobile, RequestCodeData.Type.BIND);
        codeModel = new RequestCodeModel(this, requestCodeData);
    }

    public void bindAccount(String account, String code, String password) {
        operation = 32;

        if (isViewAttached()) {
            view.showLoading();
        }
        this.password = password;
        BindRequest bindRequest = new BindRequest(context);
        bindRequest.setPhoneParams(account, code, password);
        bindModel = new BindModel(this, bindRequest);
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
        // Values other than 31 and 32 cancel nothing and report nothing.
        switch (operation) {
            case 31:
                if (codeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    hasCanceled = codeModel.cancel();
                }
                break;
            case 32:
                if (bindModel != null) {
                    OkLogger.d("user cancel the bind task");
                    hasCanceled = bindModel.cancel();
                }
                break;
        }
        if (isViewAttached() && hasCanceled) {
            view.onPresentError(operation, OkConstants.USER_CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        OkLogger.d("BIND MODEL on success");

        // The view hears of success before the account is saved, and the save still happens when
        // no view is attached.
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(this.operation, responseData);
        }

        if (operation == 32) {
            // Only the bind step is read as a BindResponse; code replies skip this block.
            BindResponse bindResponse = (BindResponse) responseData;
            String account = bindResponse.getUserName();
            String phone = bindResponse.getPhone();

            // An empty or null username from the server skips both the save and the wall refresh.
            if (TextUtils.isEmpty(account)) {
                // do nothing.
            } else {
                // The uid comes from DataCacheHandler rather than the response, so it belongs to
                // the user cached when the reply arrives.
                OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(
                        DataCacheHandler.getUserId(), account, phone, this.password
                );
                OkUserInfoDbHelper.getInstance().saveAccountInfo(entity);

                // Constructed only for its effect. The model gets the Holder activity and no
                // presenter, so its result does not come back here.
                new WallLoginModel(Holder.getInstance().getActivity(), new GameWallInfoRequest(context));
            }
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("BIND MODEL on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(operation, error);
        }
    }
}
