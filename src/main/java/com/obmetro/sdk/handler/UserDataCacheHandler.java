/*
 * Holds the same static set of fields as DataCacheHandler: the wall reply, role, init config,
 * callback, user id and name, tourist flag, status and init flag. It has matching setters, getters
 * and checks. clearDataCache resets the user fields, cancels the heartbeat, removes the float view
 * when the config allows it, logs out of the plugin and clears the rebate info.
 */
package com.obmetro.sdk.handler;

import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.response.ResponseInitConfig;
import com.obmetro.sdk.entity.response.wall.InitWallData;
import com.obmetro.sdk.model.wall.HeartbeatModel;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.MessageUtils;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.NotificationHelper;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;

/**
 * Process-wide static state like DataCacheHandler; nothing fills it, so the login and account
 * flows read DataCacheHandler.
 */
public class UserDataCacheHandler {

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
     * Shows a warning on the holder's activity when empty, yet still returns null.
     */
    public static InitWallData getWallData() {
        //防空
        if (!hasWallData()) {
            MessageUtils.show(Holder.getInstance().getActivity(), "ok_wall_warning");
        }
        return wallData;
    }

    public static void setStatus(int status) {
        UserDataCacheHandler.status = status;
    }

    public static void setCallback(OkCallBackEcho<Void> callback) {
        UserDataCacheHandler.callback = callback;
    }

    public static void setRoleEntity(OkRoleEntity roleEntity) {
        UserDataCacheHandler.roleEntity = roleEntity;
    }

    /**
     * The argument must be non-null, since its toString is logged right after it is stored.
     */
    public static void setWallData(InitWallData wallData) {
        OkLogger.d("okWall upData is call ");

        UserDataCacheHandler.wallData = wallData;

        OkLogger.d("okWall upData :" + UserDataCacheHandler.wallData.toString());
    }

    public static void setResponseData(ResponseInitConfig responseData) {
        UserDataCacheHandler.responseData = responseData;
    }

    /**
     * Exactly "open" gives true; null, empty or other text gives false. The log text names
     * DataCacheHandler.
     */
    public static void setTourist(String isTourist) {
        OkLogger.d("DataCacheHandler  setTourist: " + isTourist);
        UserDataCacheHandler.isTourist = !TextUtils.isEmpty(isTourist) && isTourist.equals("open");
    }

    public static void setInitFlag(boolean initFlag) {
        UserDataCacheHandler.initFlag = initFlag;
    }

    public static void setUserName(String userName) {
        UserDataCacheHandler.userName = userName;
    }


    public static boolean hasWallData() {
        return wallData != null;
    }

    public static void setUserId(String userId) {
        UserDataCacheHandler.userId = userId;
    }


    public static boolean hasRoleEntity() {
        return roleEntity != null;
    }

    public static boolean isTourist() {
        return isTourist;
    }

    /**
     * Falls back to the user database by the cached id when the name is empty and caches the
     * result; returns null when the id is empty too.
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


    public static boolean hasResponseData() {
        return responseData != null;
    }

    public static boolean isResponseEnabled() {
        return responseData != null && responseData.getChangeLogin() == 1;
    }

    /**
     * Sets changeLogin to 1, which makes isResponseEnabled true; the config must be set first.
     */
    public static void markResponseDone() {
        responseData.setChangeLogin(1);
    }

    /**
     * True only when a config is cached and its limitOnEmulator value is 1.
     */
    public static boolean isResponseChecked() {
        return responseData != null && responseData.getLimitOnEmulator() == 1;
    }

    /**
     * 用户信息清除.
     */
    public static void clearDataCache() {
        OkLogger.d("OK clearDataCache  call");
        // User fields are reset first while the config stays, since the float-view check below
        // reads it and needs it non-null.
        resetCache();
        //退出联网线程
        HeartbeatModel.getInstance().cancel();
        //移除浮窗
        if (getResponseData().isFloatOpen())
            NotificationHelper.removeFloatView(Holder.getInstance().getActivity());
        //停止七鱼sdk
        OkQiyuSdk.getInstance().logout(Holder.getInstance().getActivity());

        // Unlike DataCacheHandler.clearDataCache, the stored account is not cleared and the daily
        // login task is not cancelled here.
        RebateManager.getInstance().setRebateInfo(null);
    }

    /**
     * Leaves the config, callback, status and init flag untouched.
     */
    private static void resetCache() {
        roleEntity = null;
        wallData = null;
        userId = null;
        userName = null;
        isTourist = false;
    }
}
