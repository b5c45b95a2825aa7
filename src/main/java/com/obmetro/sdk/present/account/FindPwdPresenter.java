/*
 * Resets a password in two steps. requestPwdCode asks for an SMS code (task 11), and findPassword
 * sends the phone, the code and the new password (task 12). Each start shows loading on an
 * attached view, and the model's reply dismisses it and reaches the view under the latest
 * taskCode. findPassword keeps the phone and the new password in fields so that a successful reset
 * can store them with the cached account.
 */
package com.obmetro.sdk.present.account;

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

/**
 * 处理密码找回功能的管理器。
 */
public class FindPwdPresenter implements BasePresenter {

    private Context context;

    private OkBaseView view;

    /**
     * Phone and new password from the last findPassword call, read when the reset succeeds.
     */
    private String account;
    private String newPassword;

    // 找回密码的接口
    private BaseModel findPwdTask;

    // 获取短信验证码任务
    private BaseModel codeTask;

    /**
     * 11 for the code request, 12 for the reset; set by the start methods and read by both model
     * callbacks.
     */
    private int taskCode;

    public FindPwdPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void cancelTask(int taskCode) {
        boolean isWorking = false;

        switch (taskCode) {
            // Codes follow the taskCode values; any other code cancels nothing and sends no error.
            case 11:
                if (null != codeTask) {
                    OkLogger.d("user cancel the require code task");
                    isWorking = codeTask.cancel();
                }
                break;
            case 12:
                if (null != findPwdTask) {
                    OkLogger.d("user cancel the find pwd task");
                    isWorking = findPwdTask.cancel();
                }
                break;
            default:
                break;
        }

        if (isViewAttached() && isWorking) {
            // 请求网络时处于加载提示状态，需要取消进入到的操作
            view.onPresentError(taskCode, OkConstants.USER_CANCEL_ERROR);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Find PWD MODEL on fail");
        // Without an attached view, a failure is only logged.
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(taskCode, error);
        }
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        OkLogger.d("Find PWD MODEL on success");

        // After a reset, the account row is saved before the view is told. It uses the cached uid
        // and username, the phone the reset was for and the new password.
        if (taskCode == 12) {
            String uid = DataCacheHandler.getUserId();
            String username = DataCacheHandler.getUserName();
            // 保存到数据库，
            OkUserInfoDbHelper.AccountInfoEntity account = new OkUserInfoDbHelper.AccountInfoEntity(uid,
                    username, this.account, this.newPassword);
            OkUserInfoDbHelper.getInstance().saveAccountInfo(account);
        }

        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(taskCode, data);
        }
    }


    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }

    public void requestPwdCode(String username) {
        taskCode = 11;

        if (isViewAttached()) {
            view.showLoading();
        }

        RequestCodeData requestData = new RequestCodeData(context, username, RequestCodeData.Type.PWD);
        codeTask = new RequestCodeModel(this, requestData);
    }


    public void findPassword(String phone, String bindCode, String newPwd) {
        taskCode = 12;
        this.account = phone;
        this.newPassword = newPwd;

        if (isViewAttached()) {
            view.showLoading();
        }


        // FindPasswordRequest takes the new password before the code, the reverse of this method's
        // parameter order.
        FindPasswordRequest findPwdRequest = new FindPasswordRequest(context,phone, newPwd,bindCode);
        // The reset goes through PwdLoginModel, kept in findPwdTask so that cancelTask(12) can
        // reach it.
        findPwdTask = new PwdLoginModel(this, findPwdRequest);

    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }
}
