/*
 * Starts fetching the game wall as soon as it is constructed and lets CallbackPresenter deliver
 * the result to the given callback.
 */
package com.obmetro.sdk.present.wall;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.request.gamewall.GameWallInfoRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.wall.WallLoginModel;
import com.obmetro.sdk.present.CallbackPresenter;
import com.obmetro.sdk.utils.helper.Holder;

public class WallPresent extends CallbackPresenter {

    /**
     * 拉取游戏墙的入口
     *
     * @param okCallBackEcho 回调
     */
    public WallPresent(OkCallBackEcho okCallBackEcho) {
        super(okCallBackEcho);
        // Both the model and its request use the activity held by Holder, and the model is not
        // given this presenter.
        new WallLoginModel(Holder.getInstance().getActivity(), new GameWallInfoRequest(Holder.getInstance().getActivity()));
    }

    @Override
    public void onModelSuccess(BaseResponseData data) {
        super.onModelSuccess(data);
    }
}
