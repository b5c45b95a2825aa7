/*
 * Single facade that routes game calls to a channel SdkApi chosen from the app's platform
 * metadata, and adds ad and statistics work around those calls. getSdkApi maps the platform name
 * to a class name, loads that class by reflection, caches it in apiMap, and falls back to the
 * okgame implementation. Init runs only after the base permission request, and its success sets
 * mIsInit, which gates login and most lifecycle forwarding. Pay and login wrap the caller's
 * callback so it answers at most once and so order polling, login flags and user IDs follow.
 * Deprecated OkCallback overloads adapt to the OkCallBackEcho versions.
 */
package com.obmetro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.obmetro.common.api.SdkApi;
import com.obmetro.common.impl.okgame.OkGameSdk;
import com.obmetro.common.plugin.ad.AdSdkManager;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.ActivateFlagHandler;
import com.obmetro.sdk.handler.ActivateLoginFlagHandler;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.permission.OkPermissionGuidanceUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OkCommonSdk {

    /**
     * Wraps a caller's pay callback so it is answered at most once, then starts polling the order
     * delivery status through OkPayOrderStatusHandler for this activity.
     */
    class CommonPayCallBack implements OkCallBackEcho {
        private OkCallBackEcho callback;
        Activity activity;

        CommonPayCallBack(OkCallBackEcho callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object result) {
            if (callback == null) {
                return;
            }
            OkLogger.d("CommonPayCallBack: 支付成功");
            // Only a callback whose class directly implements OkCallBackEcho<OkPayOrderEntity>
            // receives the result object; every other callback is given null.
            if (isPayOrderCallback()) {
                callback.onSuccess(result);
            } else {
                callback.onSuccess(null);
            }

            // The status listener keeps polling: each incomplete order triggers another work()
            // call, and only a complete order ends the loop with a log line, while a null entity
            // stops it without a log.
            OkPayOrderStatusHandler.getInstance(activity).setOkCallback(new OkCallback<OkPayOrderEntity>() {
                @Override
                public void onSuccess(OkPayOrderEntity entity) {
                    if (entity == null) {
                        return;
                    }
                    if (!entity.isComplete()) {
                        OkPayOrderStatusHandler.getInstance(activity).work();
                        return;
                    }
                    OkLogger.d("CommonPayCallBack :" + entity.getCno() + "订单发货完成");
                }

                @Override
                public void onFail(OkError error) {
                    OkLogger.e(error.getMsg());
                }
            });
            // Starts the first status check; clearing callback afterwards turns any later success
            // or failure report into a no-op.
            OkPayOrderStatusHandler.getInstance(activity).work();
            callback = null;
        }

        @Override
        public void onFail() {
            // A null callback means the result was already delivered, so a second report is
            // ignored.
            if (callback == null) {
                return;
            }
            callback.onFail();
            OkLogger.d("CommonPayCallBack   : 支付失败");
            callback = null;

        }

        /**
         * Reads the first type argument of the first interface the callback's class declares. A
         * raw interface, a class that declares no interface directly, or a non-class type argument
         * throws inside the try and yields false.
         */
        private boolean isPayOrderCallback() {
            Type[] types = callback.getClass().getGenericInterfaces();
            Class clazz = null;
            try {
                ParameterizedType type = (ParameterizedType) types[0];
                clazz = (Class) type.getActualTypeArguments()[0];
            } catch (Exception e) {
                OkLogger.e(e.toString());
            }
            return clazz != null && clazz.equals(OkPayOrderEntity.class);
        }

    }

    /**
     * Maps the platform name read from app metadata to the implementation class name; quicksdk and
     * el name the same class.
     */
    private Map<String, String> mPlatformMap = new HashMap<>();


    /**
     * Returns the instance cached under name, or creates className through its no-argument
     * constructor. Any failure, including a null className, stores null, so the next call tries
     * the load again. The cast to T is unchecked, so a wrong type only surfaces where the caller
     * uses the result.
     */
    private <T extends SdkApi> T getGameSdkApi(String name, String className) {
        SdkApi gameSdkApi = apiMap.get(name);
        if (gameSdkApi == null) {
            try {
                gameSdkApi = (SdkApi) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMap.put(name, gameSdkApi);
        }
        return (T) gameSdkApi;
    }

    private OkCommonSdk() {
        mPlatformMap.put("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
        mPlatformMap.put("quicksdk", "com.obmetro.quicksdk.OkQuickSdk");
        mPlatformMap.put("el", "com.obmetro.quicksdk.OkQuickSdk");
    }

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile OkCommonSdk sInstance;

    /**
     * Set only by a successful channel init; login and most lifecycle forwarders check it before
     * calling the channel SDK.
     */
    private boolean mIsInit;

    /**
     * Caches one SdkApi per platform name and is shared by getSdkApi and getOkGameSdkApi.
     */
    private Map<String, SdkApi> apiMap = new HashMap<>();

    public static OkCommonSdk getInstance() {
        if (sInstance == null) {
            synchronized (OkCommonSdk.class) {
                if (sInstance == null) {
                    sInstance = new OkCommonSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes the ad SDK through AdSdkManager; the init failure dialog also calls it before
     * each init retry.
     */
    public void initAd(Activity act, OkCallBackEcho<Void> okCallback) {
        OkLogger.d("===========Ad初始化=======");
        invokeInitAd(act, okCallback);
    }

    private void invokeInitAd(Activity act, OkCallBackEcho<Void> okCallback) {
        OkLogger.d("invokeAdInit ...");
        OkLogger.d("OkCommonSdk initAd() is called");
        AdSdkManager.getInstance().init(act, okCallback);
    }

    public void loadAd(String adId) {
        OkLogger.d("OkCommonSdk loadAd() is called");
        AdSdkManager.getInstance().loadAd(adId);
    }

    public void logAd(String adId) {
        OkLogger.d("OkCommonSdk logAd() is called");
        AdSdkManager.getInstance().logAd(adId);
    }

    public boolean isAdReady(String adId) {
        OkLogger.d("OkCommonSdk isAdReady() is called");
        return AdSdkManager.getInstance().isAdReady(adId);
    }

    public void showAd(Activity activity, String adId, OkCallBackEcho<String> okCallback) {
        AdSdkManager.getInstance().showAd(activity, adId, okCallback);
    }

    public void openUserCenter(Activity activity) {
        getSdkApi(activity).openUserCenter(activity);
        OkLogger.d("OkCommonSdk openUserCenter() is called");
    }

    public void openCustomerService(Activity activity) {
        getSdkApi(activity).openCustomerService(activity);
        OkLogger.d("OkCommonSdk openCustomerService() is called");
    }

    /**
     * Channel init starts only once the base permission request reports through onPermission, so
     * echo is answered later, from invokeInit's callback chain.
     */
    public void init(final Activity activity, final OkInitEntity entity, final OkCallBackEcho<Void> echo) {
        OkLogger.d("===========初始化=======");

        OkPermissionGuidanceUtil.requestOkBasePermission(activity, new OkPermissionCallBack() {
            @Override
            public void onPermission() {
                invokeInit(activity, entity, echo);
            }
        });

    }

    /**
     * Before a successful init, login only logs an error and never calls echo, so the caller gets
     * no answer at all.
     */
    public void login(final Activity activity, final OkCallBackEcho<ResponseLoginData> echo) {
        if (mIsInit) {
            invokeLogin(activity, echo);
            return;
        }

        OkLogger.e("初始化失败，不能调用登录");
    }

    public void logOut(Context context, final OkCallBackEcho<Void> echo) {
        getSdkApi(context).logOut(context, echo);
        OkLogger.d("OkCommonSdk logOut() is called");
        // Clears the ad statistics user ID right after starting the channel logout, without
        // waiting for echo.
        CommonOkAdSdk.getInstance().setUserUniqueID(null);
    }

    public void setLogoutListener(Context context, OkCallBackEcho<Void> echo) {
        getSdkApi(context).setLogoutListener(context, echo);
        OkLogger.d("OkCommonSdk setLogoutListener() is called");
    }

    /**
     * 角色创建接口
     *
     * @param activity 上下文引用
     * @param entity   角色信息
     */
    public void sendRoleCreateData(Activity activity, OkRoleEntity entity) {
        // Both the channel SDK and okgame get the clone, not the caller's own object.
        OkRoleEntity roleEntity = entity.clone();
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleCreateData(roleEntity);
        // Role data also goes to okgame when the channel is another SDK, so okgame receives each
        // report exactly once.
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleCreateData(roleEntity);
        }
        OkLogger.d("OkCommonSdk sendRoleCreateData() is called");
    }

    /**
     * 角色登录接口
     *
     * @param activity 上下文引用
     * @param entity   角色信息
     */
    public void sendRoleLoginData(Activity activity, OkRoleEntity entity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLoginData(entity);
        // Same extra okgame report as for role creation, but the entity is passed without cloning.
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleLoginData(entity);
        }
        OkLogger.d("OkCommonSdk sendRoleLoginData() is called");
    }

    /**
     * 角色升级接口
     *
     * @param activity 上下文引用
     * @param entity   角色信息
     */
    public void sendRoleLevelUpdateData(Activity activity, OkRoleEntity entity) {
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleLevelUpdateData(entity);
        if (!(sdkApi instanceof OkGameSdk)) {
            getOkGameSdkApi().sendRoleLevelUpdateData(entity);
        }
        OkLogger.d("OkCommonSdk sendRoleLevelUpdateData() is called");
    }

    public void pay(Activity activity, OkPayEntity entity, OkCallBackEcho echo) {
        // A new wrapper is made for each call, so each payment's echo is answered once and starts
        // its own status polling.
        CommonPayCallBack callback = new CommonPayCallBack(echo, activity);
        getSdkApi(activity).pay(activity, entity, callback);
        OkLogger.d("OkCommonSdk pay() is called");
    }

    /**
     * 获取游戏应用首页url
     *
     * @param activity 主Activity
     * @param callback 请求回调
     */
    public void getH5Url(Activity activity, OkCallBackEcho<String> callback) {
        getSdkApi(activity).getH5Url(activity, callback);
        OkLogger.d("OkCommonSdk getH5Url() is called");
    }

    private void invokeLogin(Activity activity, OkCallBackEcho<ResponseLoginData> callback) {
        // Wraps the echo so that the login flag, user ID and new-user registration follow a
        // successful login.
        getSdkApi(activity).login(activity, new CommonLoginCallback(callback, activity));
        OkLogger.d("OkCommonSdk login() is called");

    }

    /**
     * Delivers a login result at most once, then records the session for ad statistics.
     */
    class CommonLoginCallback implements OkCallBackEcho<ResponseLoginData> {
        private OkCallBackEcho<ResponseLoginData> callback;
        private Activity activity;

        CommonLoginCallback(OkCallBackEcho<ResponseLoginData> callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(ResponseLoginData responseLoginData) {
            if (callback == null) {
                return;
            }
            callback.onSuccess(responseLoginData);
            // Cleared before the follow-up work, so a repeated success from the channel SDK
            // returns early. The caller is told first, and the login flag and user ID are set
            // afterwards.
            callback = null;
            ActivateLoginFlagHandler.activate(activity);
            CommonOkAdSdk.getInstance().setUserUniqueID(responseLoginData.getUid());
            // Only new accounts trigger the registration event.
            if (responseLoginData.isNew()) {
                CommonOkAdSdk.getInstance().registerEvent(activity);
            }
        }

        @Override
        public void onFail() {
            if (callback == null) {
                return;
            }
            callback.onFail();
            callback = null;
        }
    }

    /**
     * Handles the channel init result. Success sets mIsInit before calling echo, so login called
     * from inside echo already passes its check. Failure never reaches echo; it shows a dialog
     * that retries instead.
     */
    class CommonInitCallback implements OkCallBackEcho<Void> {
        final Activity activity;
        final OkInitEntity entity;
        final OkCallBackEcho<Void> echo;

        CommonInitCallback(Activity activity, OkInitEntity entity, final OkCallBackEcho<Void> echo) {

            this.activity = activity;
            this.entity = entity;
            this.echo = echo;
        }

        @Override
        public void onSuccess(Void response) {
            mIsInit = true;
            // echo here is the wrapper built in invokeInit, which forwards to the caller and then
            // sets the activation flag; activateApp runs last.
            echo.onSuccess(null);
            CommonOkAdSdk.getInstance().activateApp(activity);
        }

        @Override
        public void onFail() {
            // The dialog cannot be dismissed by touch or back. Its only button reinitializes ads
            // and, if that succeeds, retries the whole channel init with the same entity and echo.
            // If the ad init fails, a toast is shown and init stays unfinished.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("初始化失败");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    initAd(activity, new OkCallBackEcho<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                            invokeInit(activity, entity, echo);
                        }

                        @Override
                        public void onFail() {
                            Toast.makeText(activity, "Ad初始化失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Package-visible core of init, also called by the failure retry. It forces debug off on the
     * entity before the channel sees it, and wraps echo so that ActivateFlagHandler.activate runs
     * after each successful init.
     */
    final void invokeInit(Activity activity, OkInitEntity entity, final OkCallBackEcho<Void> echo) {
        OkLogger.d("invokeInit ...");
        entity.setDebug(false);
        SdkApi sdkApi = getSdkApi(activity);
        OkLogger.d("OkCommonSdk init() is called");
        sdkApi.init(activity, entity, new CommonInitCallback(activity, entity, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                echo.onSuccess(aVoid);
                ActivateFlagHandler.activate();
            }

            @Override
            public void onFail() {
                echo.onFail();
            }
        }));
        CommonOkAdSdk.getInstance();
    }


    public void requestPermissions(Activity activity, String[] permissions, OkPermissionCallBack callback) {
        OkPermissionGuidanceUtil.whitRequest(activity, permissions, callback, false);
    }

    /**
     * 显示退出游戏的提示对话框（如果游戏渠道有对话框）
     */
    public void showExitGameDialog(Activity activity) {
        getSdkApi(activity).showExitGameDialog(activity);
    }

    /**
     * 是否含有 退出游戏的提示对话框
     *
     * @param activity act
     * @return boolean
     */
    @Deprecated
    public boolean hasExitGameDialog(Activity activity) {
        return getSdkApi(activity).hasExitGameDialog(activity);
    }


    /**
     * onCreate and onStart reach the channel SDK even before init, unlike onRestart and the
     * lifecycle methods after it.
     */
    public void onCreate(Activity activity) {
        getSdkApi(activity).onCreate(activity);
        OkLogger.d("OkCommonSdk onCreate() is called");
    }

    public void onStart(Activity activity) {
        getSdkApi(activity).onStart(activity);
        OkLogger.d("OkCommonSdk onStart() is called");
    }

    /**
     * From here on, lifecycle calls are dropped until init has succeeded.
     */
    public void onRestart(Activity activity) {
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).onRestart(activity);
        OkLogger.d("OkCommonSdk onRestart() is called");
    }

    public void onResume(Activity activity) {
        // Ad statistics see every resume, including those before init; only the forwarding to the
        // channel SDK is gated.
        CommonOkAdSdk.getInstance().startApp(activity);
        CommonOkAdSdk.getInstance().onResume(activity);
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).onResume(activity);
        OkLogger.d("OkCommonSdk onResume() is called");
    }

    public void onPause(Activity activity) {
        // Pairs with the ad statistics of onResume, which also run before init.
        CommonOkAdSdk.getInstance().onPause(activity);
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).onPause(activity);
        OkLogger.d("OkCommonSdk onPause() is called");
    }

    public void onStop(Activity activity) {
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).onStop(activity);
        OkLogger.d("OkCommonSdk onStop() is called");
    }

    public void onDestroy(Activity activity) {
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).onDestroy(activity);
        OkLogger.d("OkCommonSdk onDestroy() is called");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).onActivityResult(requestCode, resultCode, data);
        OkLogger.d("OkCommonSdk onActivityResult() is called");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Not gated by mIsInit, so permission results that arrive before init completes are still
        // forwarded.
        getSdkApi(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        OkLogger.d("OkCommonSdk onRequestPermissionsResult() is called");
    }


    public void handleIntent(Intent intent, Activity activity) {
        if (!mIsInit) {
            return;
        }
        getSdkApi(activity).handleIntent(intent);
        OkLogger.d("OkCommonSdk handleIntent() is called");
    }

    /**
     * Always resolves the okgame implementation, whatever platform is configured.
     */
    private OkGameSdk getOkGameSdkApi() {
        return getGameSdkApi("okgame", "com.obmetro.common.impl.okgame.OkGameSdk");
    }

    /**
     * 获取当前游戏对应渠道的sdk API对象
     */
    private SdkApi getSdkApi(Context context) {
        // The platform is read from metadata on each call, and the instance is then served from
        // apiMap. An unknown platform has no class name, so the load yields null and okgame is
        // used. For example, "el" loads the same class as "quicksdk" but caches a separate
        // instance under its own key.
        String platform = MetadataHelper.getOKPlatform(context);
        SdkApi sdkApi = getGameSdkApi(platform, mPlatformMap.get(platform));
        if (sdkApi == null) {
            sdkApi = getOkGameSdkApi();
        }
        return sdkApi;
    }


    // ===== 以下是旧 OkCallback 接口的兼容 ========

    /**
     * 初始化接口 (OkCallback接口已弃用，请使用OkCallBackEcho接口)
     *
     * @param activity not-null :建议传入Activity的context
     * @param entity   not-null : 初始化所必要参数
     * @param callback not-null
     * @see OkCallback
     * @see OkCallBackEcho
     * @see OkInitEntity
     */
    @Deprecated
    public void init(Activity activity, OkInitEntity entity, final OkCallback<Void> callback) {
        // Adapts the legacy callback: every failure becomes an OkError with code 1 and a fixed
        // message, because the echo's onFail carries no error.
        this.init(activity, entity, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void value) {
                callback.onSuccess(null);
            }

            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }
        });
    }

    /**
     * 登录接口
     * <p>
     * （OkCallback接口已弃用，请使用OkCallBackEcho接口)
     *
     * @param activity not-null :建议传入Activity的context
     * @param callback not-null
     */
    @Deprecated
    public void login(Activity activity, final OkCallback<ResponseLoginData> callback) {
        this.login(activity, new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData responseLoginData) {
                callback.onSuccess(responseLoginData);
            }

            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }
        });
    }


    /**
     * 登出/注销接口
     *
     * <p>
     * （OkCallback接口已弃用，请使用OkCallBackEcho接口)
     *
     * @param context  not-null :建议传入Activity的context
     * @param callback not-null
     */
    @Deprecated
    public void logOut(Context context, final OkCallback<Void> callback) {
        this.logOut(context, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void value) {
                callback.onSuccess(null);
            }

            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }
        });
    }

    /**
     * 设置注销/登出 监听
     *
     * <p>
     * （OkCallback接口已弃用，请使用OkCallBackEcho接口)
     *
     * @param context  not-null :建议传入Activity的context
     * @param callback not-null
     */
    @Deprecated
    public void setLogoutListener(Context context, final OkCallback<Void> callback) {
        this.setLogoutListener(context, new OkCallBackEcho<Void>() {
            @Override
            public void onSuccess(Void value) {
                callback.onSuccess(null);
            }

            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }
        });
    }


    /**
     * 支付接口
     *
     * <p>
     * （OkCallback接口已弃用，请使用OkCallBackEcho接口)
     *
     * @param activity not-null :建议传入Activity的context
     * @param callback not-null
     */
    @Deprecated
    public void pay(Activity activity, OkPayEntity entity, final OkCallback callback) {
        // A raw echo is passed here, so CommonPayCallBack's type check fails and the legacy
        // callback's onSuccess always receives null.
        this.pay(activity, entity, new OkCallBackEcho() {
            @Override
            public void onSuccess(Object value) {
                callback.onSuccess(value);
            }

            @Override
            public void onFail() {
                callback.onFail(new OkError(1, "接口已废弃"));
            }
        });
    }

    /**
     * 动态权限请求
     *
     * @param activity    不为null
     * @param permissions 所要申请的权限码
     * @param listener    权限回调
     */
    @Deprecated
    public void requestPermissions(Activity activity, String[] permissions, OkPermsCallback listener) {
        // Adapts the legacy OkPermsCallback to the current permission callback, so both overloads
        // take the same request path.
        this.requestPermissions(activity, permissions, new OkPermissionCallBack() {
            @Override
            public void onPermission() {
                listener.onPermissions();
            }
        });
    }
}
