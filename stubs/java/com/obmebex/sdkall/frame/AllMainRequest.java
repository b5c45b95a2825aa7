// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obmebex.sdkall.entity.Args;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.UserInfos;
import com.obmebex.sdkall.listener.OnThirdSdkListener;
import com.obmebex.sdkall.response.ActionsResponse;
import com.obmebex.sdkall.response.LoginResponse;
import com.obmebex.sdkall.response.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel plug-in. The host builds the plug-in with its game activity, sets the
 * game-facing listener and forwards the game's calls to the abstract methods.
 */
public abstract class AllMainRequest {

    /** Code of a passed token check. */
    public static final int CODE_TOKEN_OK = 15;
    /** Code of a failed token check. */
    public static final int CODE_TOKEN_FAIL = -1;
    /** The "what" of the token check answer. */
    public static final int WHAT_CHECK_TOKEN = 1;

    protected Context mCtx;
    private OnThirdSdkListener targetsdkListener;

    protected AllMainRequest(Context ctx) {
        mCtx = ctx;
    }

    /** Sets the game-facing listener that login results reach. */
    public void setTargetsdkListener(OnThirdSdkListener listener) {
        targetsdkListener = listener;
    }

    protected OnThirdSdkListener getTargetsdkListener() {
        return targetsdkListener;
    }

    /** The stand-in shows no waiting dialog, so there is nothing to hide. */
    protected void hideDialog() {
    }

    /**
     * Checks the login token in args (JSON uid, time, vsign) and answers through loadData2: code 15
     * with the uid as user id when all three are present, otherwise a failure code and message.
     */
    protected void checkTokenByServer(Args args) {
        String uid = "";
        String time = "";
        String vsign = "";
        try {
            JSONObject json = new JSONObject(args.args);
            uid = json.optString("uid");
            time = json.optString("time");
            vsign = json.optString("vsign");
        } catch (JSONException e) {
            // an unreadable token fails the check below
        }
        LoginResponse response;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(time) || TextUtils.isEmpty(vsign)) {
            response = new LoginResponse(CODE_TOKEN_FAIL, "token校验失败",
                    new ActionsResponse(new UserInfos(uid)));
        } else {
            response = new LoginResponse(CODE_TOKEN_OK, "token校验成功",
                    new ActionsResponse(new UserInfos(uid)));
        }
        loadData2(WHAT_CHECK_TOKEN, response);
    }

    public abstract String getSDKVersionName();

    public abstract String getTargetPlatgormId();

    public abstract void doThridInit(OnThirdSdkListener listener);

    public abstract void doThirdLogin(OnThirdSdkListener listener);

    /** Answer of a host request that failed to get data. */
    public abstract void loadEmptyData2(int what, Response response);

    /** Answer of a host request. */
    public abstract void loadData2(int what, Response response);

    public abstract void doThridLogout(OnThirdSdkListener listener);

    public abstract void showFlaot(Activity currentAct);

    public abstract void hideFlaot(Activity currentAct);

    public abstract void doThirdPay(QYPayInfo payInfo, ChargeResult chargeResult, OnThirdSdkListener listener);

    public abstract void doThridExit(OnThirdSdkListener listener);

    /** True when the plug-in shows its own exit view instead of the game's. */
    public abstract boolean isexitbyExitView();

    /** Role report; the host keeps nothing, a plug-in adds its own handling. */
    public void sdkRoleInfo(RoleInfos info) {
    }

    public abstract void sdkSwitchUser();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void sdkDestroy();

    public abstract void onReStart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void setcurrentmCtx(Activity currentAct);

    /** Permission result; the host does nothing with it, a plug-in adds its own handling. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
