/*
 * Submits a real-name check built from a name and an ID card number, and forwards the outcome to
 * an attached view under task code 0.
 */
package com.obmetro.sdk.present;

import android.app.Activity;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.gamewall.AuthRequest;
import com.obmetro.sdk.entity.request.gamewall.GameWallInfoRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.wall.WallLoginModel;
import com.obmetro.sdk.model.wall.WallSwitchModel;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

public class RealNamePresenter implements BasePresenter{

    private Activity activity;
    private OkBaseView view;


    public RealNamePresenter(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void attachView(OkBaseView view) {
        this.view = view;

    }

    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {

        return (this.view != null);
    }

    /**
     * After a successful authentication the view, if still attached, is told first, then the
     * game-wall info is requested again.
     */
    @Override
    public void onModelSuccess(BaseResponseData data) {
        if (isViewAttached()) {
            view.onPresentSuccess(0,data);
        }
        //实名成功后重新请求某些接口
        GameWallInfoRequest request = new GameWallInfoRequest(activity);
        // The WallLoginModel gets only the activity and the request, not this presenter, and no
        // reference to it is kept.
        new WallLoginModel(activity, request);

    }

    @Override
    public void onModelFail(OkError error) {
        if (isViewAttached()) {
            view.onPresentError(0,error);
        }

    }

    @Override
    public void cancelTask(int taskCode) {

    }

    /**
     * WallSwitchModel receives this presenter, so its result comes back through onModelSuccess or
     * onModelFail; the model is not stored, so cancelTask cannot reach it.
     */
    public void submitRealName(String cname,String idcard){

        AuthRequest request = new AuthRequest(activity, cname, idcard);
        new WallSwitchModel(this, request);

            OkLogger.d("开始实名");
    }
}
