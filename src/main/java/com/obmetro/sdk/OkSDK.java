/*
 * Exposes the SDK entry points a game calls: init sets up logging, account sync, device-ID
 * collection and activation, the OkQiyuSdk plugin, crash capture and a LoginPresenter, while
 * login, logout, pay, exit, user-center and H5-URL calls each open a dialog or hand off to a
 * helper. init stores the Activity in Holder first, and handleIntent and the role reports later
 * read it from there, so init (or getH5Url) must run before them. The three role reports tag the
 * entity with a type and share one path that uploads, caches and saves it and may start rebate
 * setup. The lifecycle and result hooks only log.
 */
package com.obmetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.h5.present.H5Presenter;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkSwitchAccountDialog;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.rebate.request.RebateInitRequest;
import com.obmetro.sdk.entity.request.RoleReportRequest;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.ActivateFlagHandler;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.CrashCatchHandler;
import com.obmetro.sdk.model.AccountModel;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.model.rebate.RebateEchoModel;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.present.login2.LoginPresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.sdk.utils.helper.NotificationHelper;
import com.obmetro.sdk.utils.AccountUtils;
import com.obmetro.sdk.utils.ResourceUtils;

public class OkSDK {

    /**
     * sdk 初始化
     */
    public void init(Activity activity, OkInitEntity okInitEntity, OkCallBackEcho<Void> initCallBack) {
        // Stored before initOk so that later calls which take their Activity from Holder, such as
        // the role reports and handleIntent, find this one.
        Holder.getInstance().setActivity(activity);
        initOk(activity, okInitEntity, initCallBack);
    }


    private void initOk(Activity activity, OkInitEntity okInitEntity, OkCallBackEcho<Void> initCallBack) {
        // Debug logging is configured first so the log calls that follow respect the entity's
        // debug flag.
        OkLogger.setDebug(okInitEntity.isDebug());
        OkLogger.d("OkSDK init() is called");

        // Accounts are synced only when the stored preference says a sync is needed.
        if (SharedPreferenceUtil.isAccountSyncNeeded(activity)) {
            AccountUtils.syncAccounts(activity);
        }
        // Turns on hardware acceleration for the game's window; flag and mask are the same value,
        // so no other window flag is changed.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams
                .FLAG_HARDWARE_ACCELERATED);
        /** 启动激活流程 */
        getOaIdAndActivate(activity);
        OkQiyuSdk.getInstance().init(activity);
        //采集用户异常数据
        CrashCatchHandler.getInstance().init(activity);
        //初始化sdk
        new LoginPresenter(activity, initCallBack);
    }



    /**
     * Decides when ActivateFlagHandler.activate() runs: at once when OAID collection is off in the
     * metadata, from the mdid listener when the lookup result is delayed, and right after InitSdk
     * for every other result code. When an OAID is already cached, the method only logs it and
     * returns without activating.
     */
    private void getOaIdAndActivate(Activity activity) {
        OkLogger.d("getOaId is call");
        // 判断是否启动oaid 采集
        if (MetadataHelper.isOaidEnable(activity)) {
            if (TextUtils.isEmpty(SharedPreferenceUtil.getOaId(activity))) {

                // The listener saves the OAID only when a supplier is passed, but activates in
                // either case, whether or not the device supports the ID.
                int initResult = MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {

                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {

                        if (idSupplier != null) {
                            SharedPreferenceUtil.saveOaId(activity, idSupplier.getOAID());
                        }
                        ActivateFlagHandler.activate();
                    }
                });

                // Each known failure code is mapped to a logged message; codes not listed log
                // nothing and fall through to activation below.
                String msg = "";
                if (initResult == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
                    msg = "不支持的设备";
                    OkLogger.e(msg);
                } else if (initResult == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE) {
                    msg = "加配置文件出错";
                    OkLogger.e(msg);
                } else if (initResult == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
                    msg = "不支持的设备厂商";
                    OkLogger.e(msg);
                } else if (initResult == ErrorCode.INIT_ERROR_RESULT_DELAY) {
                    msg = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
                    OkLogger.e(msg);
                    // activation happens in the listener
                    return;
                } else if (initResult == ErrorCode.INIT_HELPER_CALL_ERROR) {
                    msg = "反射调用出错";
                    OkLogger.e(msg);
                }

            } else {
                OkLogger.d("OaId  ===> " + SharedPreferenceUtil.getOaId(activity));
                return;
            }
        } else {
            OkLogger.d("getOaId no need");
        }
        ActivateFlagHandler.activate();
    }

    /**
     * 登录
     */
    public void loginWithUI(Activity activity, OkCallBackEcho<ResponseLoginData> okCallBackEcho) {
        OkLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
        login(activity, okCallBackEcho);
    }

    /**
     * 登录
     */
    private void login(Activity activity, OkCallBackEcho<ResponseLoginData> okCallBackEcho) {
        //清空登录成功来源
        SharedPreferenceUtil.clearLoginSource(activity);

        // The stored account is read through the application context; a null or empty account
        // opens the fresh login dialog, which receives the caller's callback directly.
        String loginAccount = AccountUtils.getLoginAccount(activity.getApplicationContext());
        if (TextUtils.isEmpty(loginAccount)) {
            new OkLoginDialog(activity, okCallBackEcho).show();
        } else {
            // With an account on record, the switch-account callback is wrapped so the login
            // source (the user's type) is saved before success is forwarded, and failures pass
            // straight through; since the source was cleared above, a failure on this path leaves
            // no source from an earlier login.
            new OkSwitchAccountDialog(activity, new OkCallBackEcho<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData model) {
                    //保存登录成功来源
                    SharedPreferenceUtil.saveLoginSource(activity, model.getUserType());
                    okCallBackEcho.onSuccess(model);
                }

                @Override
                public void onFailed(String msg) {
                    okCallBackEcho.onFailed(msg);
                }
            });
        }
    }

    /**
     * 注册登出监听
     */
    public void registerLogout(Context context, OkCallBackEcho<Void> okLogoutListener) {
        OkLogger.d("setLogoutListener() is called");
        // Only keeps the listener in DataCacheHandler; the Context argument is not used.
        DataCacheHandler.setCallback(okLogoutListener);
    }

    /**
     * 登出/注销
     */
    public void logOut(Context context, OkCallBackEcho<Void> okCallBackEcho) {
        OkLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());
        // Clears the cached session data, then reports success synchronously with null, since Void
        // has no other value; there is no failure path.
        DataCacheHandler.clearDataCache();
        okCallBackEcho.onSuccess(null);

    }

    /**
     * 退出游戏/退出SDK
     */
    public void showExitGameDialog(Activity activity) {
        // The exit dialog's callback only logs on success and ignores failures.
        OkCallBackEcho<Void> okCallBackEcho = new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void model) {
                OkLogger.d("退出游戏成功");
            }

            @Override
            public void onFailed(String msg) {

            }
        };

        // The dialog text comes from a string resource looked up by name through ResourceUtils.
        new OkInfoDialog(activity, activity.getResources().getString(ResourceUtils.getStringId(activity, "ok_dialog_exit_game")), okCallBackEcho).show();
    }

    /**
     * 用户中心/个人中心
     */
    public void openUserCenter(Activity activity){
        OkLogger.d("openUserCenter is call");
        NotificationHelper.openUserCenter(activity);
    }

    public void openCustomerService(Activity activity){
        OkLogger.d("openCustomerService is call");
        NotificationHelper.openCustomerService(activity);
    }
    /**
     * 支付
     */
    public void pay(Activity activity, OkPayEntity okPayEntity, OkCallBackEcho okCallBackEcho) {
        OkLogger.d("pay() is called in the thread = " + Thread.currentThread().getId());
        // An invalid entity is only logged: no dialog is shown and the callback is never called,
        // so the game gets no result.
        if (okPayEntity.isValid()) {
            LoginModel.wakeUpDailyTask();
            new OkPayWebViewDialog(activity, okPayEntity, okCallBackEcho).show();
        } else {
            OkLogger.e("okPayEntity is not valid");
        }
    }

    /**
     * 获取h5游戏连接
     */
    public void getH5Url(final Activity activity, OkCallBackEcho<String> okCallBackEcho){
        OkLogger.d("getH5Url is call");
        // Stores the Activity only when Holder has none, so an Activity set by init is not
        // replaced.
        if(Holder.getInstance().getActivity()==null) {
            Holder.getInstance().setActivity(activity);
        }
        new H5Presenter(activity,okCallBackEcho);

    }

    /** 重要观察者，游戏接入者可不关注 */
    public void onRestart(Activity activity) {
        OkLogger.d("onRestart is call");
    }

    public void onCreate(Activity activity) {
        OkLogger.d("onCreate is call");
    }

    public void onStart(Activity activity) {
        OkLogger.d("onStart is call");
    }

    public void onResume(Activity activity) {
        OkLogger.d("onResume is call");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OkLogger.d("onActivityResult is call");
    }

    public void onPause(Activity activity) {
        OkLogger.d("onPause is call");
    }

    public void onStop(Activity activity) {
        OkLogger.d("onStop is call");
    }

    public void onDestroy(Activity activity) {
        OkLogger.d("onDestroy is call");
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OkLogger.d("onRequestPermissionsResult is call");
    }

    /**
     * 处理Intent
     */
    public void handleIntent(Intent intent) {
        OkLogger.d("handleIntent is call");
        // The plugin gets the Activity from Holder, not from a caller argument, so one must have
        // been stored by init or getH5Url.
        OkQiyuSdk.getInstance().onNewIntent(intent, Holder.getInstance().getActivity());
    }

    /**
     * 创建角色上报
     */
    public void sendRoleCreateData(OkRoleEntity okRoleEntity){
        OkLogger.d("sendRoleCreateData is call");
        // Each report sets its type on the caller's own entity, so an object reused across reports
        // carries the last type set.
        okRoleEntity.setType("create");
        sendRoleInfoData(okRoleEntity);
    }

    /**
     * 登录角色上报
     */
    public void sendRoleLoginData(OkRoleEntity okRoleEntity) {
        OkLogger.d("sendRoleLoginData is call");
        okRoleEntity.setType("login");
        sendRoleInfoData(okRoleEntity);
    }


    /**
     * 升级信息上报
     */
    public void sendRoleLevelUpdateData(OkRoleEntity okRoleEntity) {
        OkLogger.d("sendRoleLevelUpdateData is call");
        okRoleEntity.setType("levelUpdate");
        sendRoleInfoData(okRoleEntity);
    }

    /**
     * Shared report path: the user id is filled in only when one is cached, otherwise the entity
     * keeps whatever id it has. The report goes out through AccountModel with a null callback, so
     * its result is not observed here; the role is then cached, saved in the local database and
     * used for rebate setup, all with the Activity from Holder.
     */
    private void sendRoleInfoData(OkRoleEntity okRoleEntity) {
        if (DataCacheHandler.hasUserId()) {
            okRoleEntity.setUserId(DataCacheHandler.getUserId());
        }

        new AccountModel(null, new RoleReportRequest(Holder.getInstance().getActivity(), okRoleEntity));
        DataCacheHandler.setRoleEntity(okRoleEntity);
        OkUserInfoDbHelper.getInstance().saveRole(okRoleEntity);
        rebateUpData(Holder.getInstance().getActivity(),okRoleEntity);
    }


    /**
     * 上传角色信息,这里用于初始化返利
     */
    private void rebateUpData(Activity activity, OkRoleEntity okRoleEntity) {
        OkLogger.d("init rebate is call");
        // Rebate setup runs only when the app metadata enables it.
        if (MetadataHelper.isRebateEnable(activity)) {
            // 判断是否已经上传过
            // The rebate init request is sent only while no upload is recorded. Its callback is
            // null.
            if (!RebateManager.getInstance().isRebateUploaded()) {
                new RebateEchoModel(new RebateInitRequest(activity), null);
            }
        }
    }
}
