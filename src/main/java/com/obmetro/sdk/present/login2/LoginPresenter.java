/*
 * Requests the init configuration again after login through ShareModel, created in the constructor
 * with this presenter as its listener. On success with a ResponseInitConfig it caches the config
 * in DataCacheHandler, requests game-wall reminder info and then calls the callback's onSuccess
 * through CallbackPresenter; failures reach onFail.
 */
package com.obmetro.sdk.present.login2;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.InitRequest;
import com.obmetro.sdk.entity.request.gamewall.GameWallInfoRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseInitConfig;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.bind.ShareModel;
import com.obmetro.sdk.model.wall.WallShowTipModel;
import com.obmetro.sdk.present.CallbackPresenter;

/**
 * 登录后处理 presenter
 *
 */
public class LoginPresenter extends CallbackPresenter {

    private Context context;


    public LoginPresenter(final Context context, OkCallBackEcho<Void> callback) {
        super(callback);
        this.context = context;

        //在登录之后再一次的请求初始化接口
        InitRequest initRequest = new InitRequest(context);
        // The model is built inside the constructor, so the callback must be ready before the
        // presenter is created.
        new ShareModel(this, initRequest);
    }

    @Override
    public void onModelFail(OkError error) {
        super.onModelFail(error);

    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        // Any other response type is ignored, so the callback hears nothing for it.
        if (data instanceof ResponseInitConfig) {
            DataCacheHandler.setResponseData((ResponseInitConfig) data);
            //再一次请求游戏盒子接口
            GameWallInfoRequest request = new GameWallInfoRequest(context);
            // No presenter: a failed reminder check must not reach the init callback.
            new WallShowTipModel(null, request);
            // The callback is told only after the config is cached, so by then DataCacheHandler
            // holds the new config.
            super.onModelSuccess(data);

        }
    }
}
