/*
 * Keeps process-wide login state in static fields: the wall reply, role, init config, callback,
 * user id and name, tourist flag, status and init flag. Setters fill it from other flows and
 * getters read it back. clearDataCache wipes the user part and tears down the related services,
 * while the init config, callback, status and init flag survive it.
 */
package com.obmetro.sdk.handler;

import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.response.ResponseInitConfig;
import com.obmetro.sdk.entity.response.wall.InitWallData;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.model.wall.HeartbeatModel;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.utils.AccountUtils;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.NotificationHelper;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;

public class DataCacheHandler {

    private static InitWallData wallData;

    //注册角色数据
    private static OkRoleEntity roleEntity;

    //初始化参数
    private static ResponseInitConfig responseData;
    private static OkCallBackEcho<Void> callback;
    private static String userId;
    private static boolean isTourist;
    private static String userName;
    private static int status;

    private static boolean initFlag;

    /**
     * When no wall data is cached, a warning message is shown on the holder's activity and null is
     * still returned, so callers must handle null.
     */
    public static InitWallData getWallData() {
        //防空
        if (!hasWallData()) {
            MessageUtils.show(Holder.getInstance().getActivity(), "ok_wall_warning");
        }
        return wallData;
    }

    public static void setStatus(int status) {
        DataCacheHandler.status = status;
    }

    public static void setCallback(OkCallBackEcho<Void> callback) {
        DataCacheHandler.callback = callback;
    }

    public static void setRoleEntity(OkRoleEntity roleEntity) {
        DataCacheHandler.roleEntity = roleEntity;
    }

    public static void setWallData(InitWallData wallData) {
        OkLogger.d("okWall upData is call ");

        DataCacheHandler.wallData = wallData;

        OkLogger.d("okWall upData :" + DataCacheHandler.wallData.toString());
    }

    public static void setResponseData(ResponseInitConfig responseData) {
        DataCacheHandler.responseData = responseData;
    }

    /**
     * Only the exact text "open" makes the user a tourist; null, empty or any other value gives
     * false.
     */
    public static void setTourist(String isTourist) {
        OkLogger.d("DataCacheHandler  setTourist: " + isTourist);
        DataCacheHandler.isTourist = !TextUtils.isEmpty(isTourist) && isTourist.equals("open");
    }

    public static void setInitFlag(boolean initFlag) {
        DataCacheHandler.initFlag = initFlag;
    }

    public static void setUserName(String userName) {
        DataCacheHandler.userName = userName;
    }


    public static boolean hasWallData() {
        return wallData != null;
    }

    public static void setUserId(String userId) {
        DataCacheHandler.userId = userId;
    }


    public static boolean hasRoleEntity() {
        return roleEntity != null;
    }

    public static boolean isTourist() {
        return isTourist;
    }

    /**
     * Lazily loads the name from the user database, keyed by the cached user id, and caches it;
     * with no name and no user id it returns null without touching the database.
     */
    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            if (TextUtils.isEmpty(userId)) return null;
            userName = OkUserInfoDbHelper.getInstance().getUserName(userId);
        }
        return userName;
    }

    public static int getStatus() {
        return status;
    }

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static String getUserId() {
        return userId;
    }

    public static OkRoleEntity getRoleEntity() {
        return roleEntity;
    }

    public static ResponseInitConfig getResponseData() {
        return responseData;
    }

    public static OkCallBackEcho<Void> getCallback() {
        return callback;
    }


    /**
     * Only a null check, so an empty id still counts as present.
     */
    public static boolean hasUserId() {
        return userId != null;
    }

    public static boolean hasResponseData() {
        return responseData != null;
    }

    /**
     * True when the cached config's changeLogin is 1. markResponseDone sets exactly that value, so
     * after it this returns true; markResponseDone needs the config to be set first.
     */
    public static boolean isResponseEnabled() {
        return responseData != null && responseData.getChangeLogin() == 1;
    }

    public static void markResponseDone() {
        responseData.setChangeLogin(1);
    }

    /**
     * Reads the config's limitOnEmulator flag; false when no config is cached.
     */
    public static boolean isResponseChecked() {
        return responseData != null && responseData.getLimitOnEmulator() == 1;
    }

    /**
     * 用户信息清除.
     */
    public static void clearDataCache() {
        OkLogger.d("OK clearDataCache  call");
        // User fields are cleared first; the config is kept, which the float-view check just below
        // relies on.
        resetCache();
        //退出联网线程
        HeartbeatModel.getInstance().cancel();
        //移除浮窗
        if (getResponseData().isFloatOpen())
            NotificationHelper.removeFloatView(Holder.getInstance().getActivity());
        //停止七鱼sdk
        OkQiyuSdk.getInstance().logout(Holder.getInstance().getActivity());
        //返利账号移除
        RebateManager.getInstance().setRebateInfo(null);
        // Unlike the user cache handler, this also clears the stored account and cancels the daily
        // login task.
        AccountUtils.clearAccount(Holder.getInstance().getActivity());
        LoginModel.cancelDailyTask();
    }

    private static void resetCache() {
        roleEntity = null;
        wallData = null;
        userId = null;
        userName = null;
        isTourist = false;
    }
}
