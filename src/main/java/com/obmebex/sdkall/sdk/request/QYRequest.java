/*
 * Adapts the generic AllMainRequest layer to OkCommonSdk by forwarding init, login, logout, pay,
 * exit, role reports and activity lifecycle calls to the OkCommonSdk singleton, relaying results
 * to an OnThirdSdkListener. Login has two stages: the SDK login yields uid, time and vsign,
 * checkToken packs them as JSON for the inherited checkTokenByServer, and loadData2 or
 * loadEmptyData2 later report the login outcome to the target SDK listener. The single instance
 * holds shared state: uid from login and role fields from sdkRoleInfo, both read by doThirdPay.
 */
package com.obmebex.sdkall.sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmebex.sdkall.constants.Constants;
import com.obmebex.sdkall.entity.Args;
import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.UserInfos;
import com.obmebex.sdkall.frame.AllMainRequest;
import com.obmebex.sdkall.listener.OnThirdSdkListener;
import com.obmebex.sdkall.response.LoginResponse;
import com.obmebex.sdkall.response.Response;
import com.obmebex.sdkall.utils.LogUtil;
import com.obmebex.sdkall.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QYRequest extends AllMainRequest {
    public static final String TAG = QYRequest.class.getSimpleName();
    /**
     * Lazily created single instance, handed out by getInstance.
     */
    private static QYRequest instance;
    /**
     * OkCommonSdk user id from the last successful SDK login; null until then, and copied into
     * every payment and role report.
     */
    private String uid;
    /**
     * Last non-null RoleInfos given to sdkRoleInfo, stored whatever its info type, including types
     * the switch does not handle.
     */
    public static RoleInfos roleInfos;
    //角色id
    private String roleId;
    private String orderId;
    /**
     * These role fields are overwritten only by sdkRoleInfo calls of type 0, 1 or 2 with a
     * non-null server id, and doThirdPay copies them into the pay request; before any such call
     * they are null.
     */
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String roleServerName;
    private String roleServerId;
    private String roleBalance;
    private String rolePartyName;

    private Map<String, String> appInfo;
    public boolean isLogin = false;

    /**
     * Private, so instances come only from getInstance; besides the logging switches it stores the
     * channel read from the com_game_channel meta-data in the static Constants.channel.
     */
    private QYRequest(Context context) {
        super(context);
        // 设置Debug模式
        Constants.getInstance().setDebug(false);
        // 接口Log打印
        Constants.getInstance().setLogFalg(false);

        Constants.channel = Utils.getMeTaData(context, "com_game_channel");

    }

    public static QYRequest getInstance(Context context) {


        LogUtil.log("------- QuanYouRequest getInstance -------");
        // Only the first call's context is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new QYRequest(context);
        }

        return instance;
    }

    @Override
    public String getSDKVersionName() {
        return "1.0.0";
    }

    @Override
    public String getTargetPlatgormId() {
        return "500034";
    }

    @Override
    public void doThridInit(final OnThirdSdkListener listener) {
        OkInitEntity entity = new OkInitEntity();
        entity.setDebug(true);

        // The inherited mCtx is cast to Activity here and in every SDK call below, so the context
        // given to getInstance must be an Activity or the cast throws.
        OkCommonSdk.getInstance().init((Activity) mCtx, entity, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void data) {
                Log.e(TAG, "初始化成功");
                listener.onInitSucces();
            }

            @Override
            public void onFail() {
                Log.e(TAG, "初始化失败");
                listener.onInitFail("初始化失败", -1);
            }
        });

        // Registers a standing logout callback at init time, relaying the SDK's logout results to
        // the same listener that received the init result.
        OkCommonSdk.getInstance().setLogoutListener((Activity) mCtx, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void data) {
                listener.onLogoutSuccess();
            }

            @Override
            public void onFail() {
                listener.onLogoutFail("注销失败", -1);
            }
        });

    }

    @Override
    public void doThirdLogin(final OnThirdSdkListener listener) {

        OkCommonSdk.getInstance().login((Activity) mCtx, new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                // uid is stored on the instance before the server check, because doThirdPay and
                // sdkRoleInfo read it later.
                uid = data.getUid();
                String time = data.getTime();
                String vsign = data.getVsign();
                Log.e("登陆成功获取的信息=", "uid===" + uid + "  time=" + time);
                // SDK success is not yet a game login: uid, time and vsign go to the server check,
                // and onLoginSuccess is reported only from loadData2.
                checkToken(uid, time, vsign);

            }

            @Override
            public void onFail() {
                // SDK login failure is reported with code -1 and never reaches the server check.
                listener.onLoginFail("登陆失败", -1);
            }
        });

    }

    /**
     * Wraps the JSON text in Args and hands it to the inherited checkTokenByServer.
     */
    private void checkToken(String uid, String time, String vsign) {
        Args args = new Args();
        args.args = getJsonStr(uid, time, vsign);
        checkTokenByServer(args);
    }

    /**
     * Builds a JSON object with keys uid, time and vsign, e.g. uid "42" gives an object containing
     * "uid":"42"; if a JSONException is thrown, the empty initial string is returned instead.
     */
    private String getJsonStr(String uid, String time, String vsign) {
        JSONObject object = new JSONObject();
        String result = "";
        try {
            object.put("uid", uid);
            object.put("time", time);
            object.put("vsign", vsign);
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void loadEmptyData2(int what, Response response) {
        hideDialog();  //获取数据失败 隐藏提示框
        LogUtil.log("loadEmptyData response code:" + response.getCode() + " | msg:" + response.getMessage() + " | what:" + what);
        getTargetsdkListener().onLoginFail(response.getMessage(), response.getCode());
    }

    @Override
    public void loadData2(int what, Response response) {
        hideDialog();  //获取数据后 隐藏提示框
        LogUtil.log("----------- TargetRequest callback -----------");
        LogUtil.log("response code:" + response.getCode() + " | msg:" + response.getMessage() + " | what:" + what);

        CallbackInfo info = new CallbackInfo();
        // The cast and the getData().getArgs() chain are unchecked, so a Response arriving here
        // must be a LoginResponse whose data and args are non-null.
        LoginResponse loginResponse = (LoginResponse) response;

        UserInfos userInfos = loginResponse.getData().getArgs();
        LogUtil.log("args-->>" + userInfos.toString());


        // Code 15 is the only success value; any other code, even with data present, becomes
        // onLoginFail with the response's message and code.
        if (response.getCode() == 15) {// 成功

            // 赋值操作
            info.userId = userInfos.getUserId();// 获取用户id
            // platformUserId is always sent empty; only userId comes from the server's args.
            info.platformUserId = "";
            LogUtil.log("check token back--->>>" + info.userId + " | " + info.platformUserId);
            getTargetsdkListener().onLoginSuccess(info);

        } else {
            getTargetsdkListener().onLoginFail(response.getMessage(), response.getCode());
        }

    }


    @Override
    public void doThridLogout(final OnThirdSdkListener listener) {
        // Explicit logout goes through the SDK; both outcomes reach the listener, failure with
        // code -1.
        OkCommonSdk.getInstance().logOut((Activity) mCtx, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void data) {
                listener.onLogoutSuccess();
            }

            @Override
            public void onFail() {
                listener.onLogoutFail("注销失败", -1);
            }
        });
    }

    @Override
    public void showFlaot(Activity currentAct) {

    }

    @Override
    public void hideFlaot(Activity currentAct) {

    }

    @Override
    public void doThirdPay(QYPayInfo payInfo, final ChargeResult chargeResult, final OnThirdSdkListener listener) {

        // Builds the pay request from the cached uid and role fields plus chargeResult.orderId,
        // which fills both extra data and gamecno.
        OkPayEntity entity = new OkPayEntity();
        // Product id is the fixed prefix followed by the money value, e.g. money 6 gives
        // com.blzlm.ky6.
        entity.setProductId("com.blzlm.ky" + payInfo.getMoney());
        Log.e("ProductId()---->","显示商品idcom.wslxb.ky"+payInfo.getMoney());

        entity.setUid(uid);

        entity.setRoleId(roleId);

        entity.setRoleName(roleName);
        entity.setVipLevel(roleVip);

        entity.setExtraData(chargeResult.orderId);

        entity.setServerId(roleServerId);

        entity.setServerName(roleServerName);

        entity.setRoleLevel(roleLevel);

        // A null or empty cached balance is sent as "0"; otherwise the same balance string fills
        // both balance and currency.
        if (TextUtils.isEmpty(roleBalance)) {
            entity.setBalance("0");
            entity.setCurrency("0");
        } else {
            entity.setBalance(roleBalance);
            entity.setCurrency(roleBalance);
        }

        entity.setGamecno(chargeResult.orderId);
        entity.setChannel("1");


        // Success reports chargeResult.orderId, not anything from the returned OkPayOrderEntity;
        // failure reports code -1.
        OkCommonSdk.getInstance().pay((Activity) mCtx, entity, new OkCallBackEcho<OkPayOrderEntity>() {
            @Override
            public void onSuccess(OkPayOrderEntity data) {
                listener.onPaySuccess(chargeResult.orderId);
            }

            @Override
            public void onFail() {
                listener.onPayFail("支付失败", -1);
            }
        });

    }


    @Override
    public void doThridExit(OnThirdSdkListener listener) {
        // Exit confirmation is left to the SDK's dialog; the listener is not called here.
        OkCommonSdk.getInstance().showExitGameDialog((Activity) mCtx);
    }

    //屏蔽游戏自身的退出
    @Override
    public boolean isexitbyExitView() {
        return true;
    }

    @Override
    public void sdkRoleInfo(RoleInfos info) {
        // The superclass sees every call, including a null info, before the null check returns.
        super.sdkRoleInfo(info);
        if (info == null) return;
        roleInfos = info;
        switch (info.getInfoType()) {
            case 0://创建角色
                if (info.getServerId() != null)
                {
                    roleServerId = info.getServerId();
                    roleServerName = info.getServerName();
                    roleId = info.getRoleId();
                    roleName = info.getRoleName();
                    roleLevel = info.getRoleLevel();
                    roleVip = info.getVip();
                    roleBalance = info.getBalance();
                    // The create time is the current epoch milliseconds as a string, taken at
                    // report time for every type, not when the role was created.
                    String createTime = System.currentTimeMillis() + "";
                    OkRoleEntity roleEntity = new OkRoleEntity();
                    roleEntity.setRoleId(roleId);
                    roleEntity.setRoleName(roleName);
                    roleEntity.setServerId(roleServerId);
                    roleEntity.setServerName(roleServerName);
                    roleEntity.setRoleLevel(roleLevel);
                    roleEntity.setVipLevel(roleVip);
                    roleEntity.setUserId(uid);
                    roleEntity.setPower("0");
                    // Same balance rule as doThirdPay: null or empty becomes "0" for both balance
                    // and currency.
                    if (TextUtils.isEmpty(roleBalance)) {
                        roleEntity.setBalance("0");
                        roleEntity.setCurrency("0");
                    } else {
                        roleEntity.setBalance(roleBalance);
                        roleEntity.setCurrency(roleBalance);
                    }
                    roleEntity.setRoleCreateTime(createTime);
                    OkCommonSdk.getInstance().sendRoleCreateData((Activity) mCtx, roleEntity);
                }
                break;
            case 1://每次登录上传
                if (info.getServerId() != null) {
                    roleServerId = info.getServerId();
                    roleServerName = info.getServerName();
                    roleId = info.getRoleId();
                    roleName = info.getRoleName();
                    roleLevel = info.getRoleLevel();
                    roleVip = info.getVip();
                    roleBalance = info.getBalance();
                    String createTime = System.currentTimeMillis() + "";
                    OkRoleEntity roleEntity = new OkRoleEntity();
                    roleEntity.setRoleId(roleId);
                    roleEntity.setRoleName(roleName);
                    roleEntity.setServerId(roleServerId);
                    roleEntity.setServerName(roleServerName);
                    roleEntity.setRoleLevel(roleLevel);
                    roleEntity.setVipLevel(roleVip);
                    // uid is null here if no SDK login has succeeded yet.
                    roleEntity.setUserId(uid);
                    roleEntity.setPower("0");
                    if (TextUtils.isEmpty(roleBalance)) {
                        roleEntity.setBalance("0");
                        roleEntity.setCurrency("0");
                    } else {
                        roleEntity.setBalance(roleBalance);
                        roleEntity.setCurrency(roleBalance);
                    }
                    roleEntity.setRoleCreateTime(createTime);
                    OkCommonSdk.getInstance().sendRoleLoginData((Activity) mCtx, roleEntity);
                }
                break;

            case 2://角色升级
                if (info.getServerId() != null) {
                    roleServerId = info.getServerId();
                    roleServerName = info.getServerName();
                    roleId = info.getRoleId();
                    roleName = info.getRoleName();
                    roleLevel = info.getRoleLevel();
                    roleVip = info.getVip();
                    roleBalance = info.getBalance();
                    String createTime = System.currentTimeMillis() + "";
                    OkRoleEntity roleEntity = new OkRoleEntity();
                    roleEntity.setRoleId(roleId);
                    roleEntity.setRoleName(roleName);
                    roleEntity.setServerId(roleServerId);
                    roleEntity.setServerName(roleServerName);
                    roleEntity.setRoleLevel(roleLevel);
                    roleEntity.setVipLevel(roleVip);
                    roleEntity.setUserId(uid);
                    roleEntity.setPower("0");

                    if (TextUtils.isEmpty(roleBalance)) {
                        roleEntity.setBalance("0");
                        roleEntity.setCurrency("0");
                    } else {
                        roleEntity.setBalance(roleBalance);
                        roleEntity.setCurrency(roleBalance);
                    }
                    roleEntity.setRoleCreateTime(createTime);
                    OkCommonSdk.getInstance().sendRoleLevelUpdateData((Activity) mCtx, roleEntity);
                }
                break;
            default:
                // Other types still update the static roleInfos above, but leave the cached role
                // fields unchanged.
                LogUtil.log("The InfoType is null");
        }
    }

    @Override
    public void sdkSwitchUser() {
        getTargetsdkListener().onLogoutSuccess();
    }
    @Override
    public void onResume(Activity activity) {
        // Each lifecycle hook forwards the stored mCtx, not its activity argument, to OkCommonSdk.
        OkCommonSdk.getInstance().onResume((Activity) mCtx);
    }

    @Override
    public void onPause(Activity activity) {
        OkCommonSdk.getInstance().onPause((Activity) mCtx);
    }

    @Override
    public void sdkDestroy() {
    }

    @Override
    public void onReStart(Activity activity) {
        OkCommonSdk.getInstance().onRestart((Activity) mCtx);
    }

    @Override
    public void onStart(Activity activity) {
        OkCommonSdk.getInstance().onStart((Activity) mCtx);
    }

    @Override
    public void onStop(Activity activity) {
        OkCommonSdk.getInstance().onStop((Activity) mCtx);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The SDK takes the request code, result code and intent first and the activity last, the
        // reverse of this method's order.
        OkCommonSdk.getInstance().onActivityResult(requestCode, resultCode, data, (Activity) mCtx);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        OkCommonSdk.getInstance().handleIntent(intent, (Activity) mCtx);
    }

    @Override
    public void setcurrentmCtx(Activity currentAct) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass handles the result first, then the SDK receives the same arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkCommonSdk.getInstance().onRequestPermissionsResult((Activity) mCtx, requestCode, permissions, grantResults);
    }
}
