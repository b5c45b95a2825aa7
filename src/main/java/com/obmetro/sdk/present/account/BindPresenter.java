/*
 * Binds an account in two steps. requestBindCode asks for an SMS code (task 31), then bindAccount
 * submits the target account, the code and the logged-in account name (task 32). Each step shows
 * loading on an attached view, and the model's reply dismisses it and is passed on under the
 * current taskCode. After a successful bind that returns a user name, the returned credentials are
 * stored through OkUserInfoDbHelper with the cached user id and the logged-in name, and game-wall
 * info is requested again.
 */
package com.obmetro.sdk.present.account;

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

public class BindPresenter implements BasePresenter {

    private Context context;

    private OkBaseView view;
    //选定的账号
    private String accountName;
    // 绑定接口
    private BaseModel bindTask;

    // 获取短信验证码任务
    private BaseModel codeTask;

    /**
     * 31 while a code request is the latest task, 32 while a bind is; onModelSuccess decides on
     * storing by this value.
     */
    private int taskCode;

    public BindPresenter(Context context) {
        this.context = context;
    }


    @Override
    public void cancelTask(int taskCode) {
        boolean isWorking = false;

        switch (taskCode) {
            // Cancel codes match the taskCode values: 31 cancels the SMS code request, 32 the
            // bind; any other code sends no error.
            case 31:
                if (null != codeTask) {
                    OkLogger.d("user cancel the require code task");
                    isWorking = codeTask.cancel();
                }
                break;
            case 32:
                if (null != bindTask) {
                    OkLogger.d("user cancel the bind task");
                    isWorking = bindTask.cancel();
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
        OkLogger.d("BIND MODEL on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(taskCode, error);
        }
    }

    /**
     * 账户绑定成功后
     */
    @Override
    public void onModelSuccess(BaseResponseData data) {
        OkLogger.d("BIND MODEL on success");

        // The view is told before the account is saved, so the save still runs when no view is
        // attached.
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(taskCode, data);
        }

        // Only bind results (task 32) are stored, and then data must be a BindResponse or the cast
        // throws ClassCastException; a code reply is only forwarded to the view.
        if (taskCode == 32){



            //返回的账号和密码信息
            BindResponse bindResponse = (BindResponse)data;
            String bindUsername = bindResponse.getUserName();
            String bindPassword = bindResponse.getPassword();

            // An empty or null returned user name stops here: nothing is saved and game-wall info
            // is not requested.
            if (TextUtils.isEmpty(bindUsername)) {
                return;
            }
            // 保存到数据库，
            final OkUserInfoDbHelper.AccountInfoEntity account = new OkUserInfoDbHelper.AccountInfoEntity(
                    DataCacheHandler.getUserId(), bindUsername,bindPassword, accountName);

            OkUserInfoDbHelper.getInstance().saveAccountInfo(account);

            // 请求游戏盒子接口
            GameWallInfoRequest request = new GameWallInfoRequest(context);
            // The game-wall request uses the activity held by Holder, not this presenter's
            // context.
            new WallLoginModel(Holder.getInstance().getActivity(), request);
        }
    }

    /**
     * 当view销毁的时候，相关的回调接口也要销毁
     */
    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }


    /**
     * 提交获取短信验证码
     */
    public void requestBindCode(String username) {
        taskCode = 31;

        if (isViewAttached()) {
            view.showLoading();
        }

        RequestCodeData requestData = new RequestCodeData(context, username, RequestCodeData.Type.BIND);
        codeTask = new RequestCodeModel(this, requestData);
    }

    /**
     * bUsername:需要绑定的账号
     * bindCode:验证码
     * member_name:登陆的账号
     */
    public void bindAccount(String bUsername,String bindCode,String member_name) {
        taskCode = 32;
        if (isViewAttached()) {
            view.showLoading();
        }
        //登陆的账号
        this.accountName = member_name;
        BindRequest bindRequest = new BindRequest(context);
        bindRequest.setPhoneParams(bUsername,bindCode,member_name);
        // The model is kept in bindTask so that cancelTask(32) can reach it; a newer bind replaces
        // it.
        bindTask = new BindModel(this, bindRequest);
    }



    /**
     * 检查Activity页面是否有实例
     */
    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * 设置Activity页面实例
     */
    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }
}
