/*
 * Handles the floating-wall login reply. The parsed InitWallData is cached in DataCacheHandler,
 * then used to queue bind, guest or real-name prompts. Finally the singleton heartbeat is attached
 * with an IsAllowPlayRequest for this Activity. The cache must be written first, because
 * handleLoginState and the heartbeat dialog both read DataCacheHandler.getWallData(). BaseModel2's
 * success handling runs last.
 */
package com.obmetro.sdk.model.wall;

import android.app.Activity;
import android.app.Dialog;

import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.request.gamewall.IsAllowPlayRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.wall.InitWallData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.helper.Holder;

/**
 * 悬浮登录请求
 * 
 * 这里处理用户是否需要绑定(游客未绑定时提示)，是否需要实名认证
 * 
 * 这里会启动心跳包逻辑
 * 
 */
public class WallLoginModel extends BaseModel2 {

    private Activity activity;

    public WallLoginModel(Activity activity, BaseRequest request) {
        // Uses the constructor without a presenter, so all follow-up work happens in this model's
        // onSuccess.
        super(request);
        this.activity = activity;
    }

    /**
     * 处理用户的登录状态 引导用户是否需要绑定，实名认证等操作
     *
     * @param state
     */
    private void handleLoginState(int state) {
        // 是否需要绑定提示
        if (SharedPreferenceUtil.needBindWarn(Holder.getInstance().getActivity())) {
            // 是否游客一直不进行绑定
            if (!DataCacheHandler.getWallData().hasPhone()) {
                // 保存绑定提示状态
                SharedPreferenceUtil.markBindWarnShown(Holder.getInstance().getActivity());
                // 绑定提示
                OkBindDialog.getInstance().showBindWarnLayout();
            }
        }

        // 游客模式提示
        OkLogger.d("Whether the user is a tourist :"
                + DataCacheHandler.getWallData().shouldShowBindPrompt());
        // If shouldShowBindPrompt() is false, a dialog is queued only when state is 1 and
        // isVerified() is false. Every other case returns before showDialogs. If it is true, the
        // guest notice is always queued.
        if (!DataCacheHandler.getWallData().shouldShowBindPrompt()) {
            // State comes from the reply's needAuth value; 1 is the only value that can lead to
            // the real-name dialog here.
            if (state != 1) return;
            if (!DataCacheHandler.getWallData().isVerified()) {
                DialogHandler.getInstance()
                        .addDialog(OkRealNameDialog.getInstance().setUnClose());
            } else {
                return;
            }
        } else {
            // The guest notice has no listener, so closing it triggers nothing further.
            DialogHandler.getInstance().addDialog(new OkInfoLongDialog(activity, activity
                    .getResources().getString(ResourceUtils.getStringId(activity, "ok_dialog_guest_content")),
                    null));
        }
        DialogHandler.getInstance().showDialogs();

    }

    @Override
    public void onSuccess(BaseResponseData response) {
        // The cast relies on parseResponse creating an InitWallData for this model.
        InitWallData data = (InitWallData) response;
        // 保存初始化数据
        DataCacheHandler.setWallData(data);

        // The converted needAuth decides, with the cached verification flag, whether the real-name
        // dialog is queued.
        handleLoginState(Integer.valueOf(data.getNeedAuth()));

        // 请求心跳包状态
        HeartbeatModel.getInstance().attach(new IsAllowPlayRequest(activity), activity);// 登录成功后启动

        // Base handling runs only after the prompts are queued and the heartbeat has been
        // attached.
        super.onSuccess(response);
    }

    @Override
    protected void parseResponse(String content) {
        new InitWallData(this, content);
    }
}
