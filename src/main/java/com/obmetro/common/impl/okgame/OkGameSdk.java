/*
 * Adapts SdkApi onto one OkSDK instance: every method except hasExitGameDialog passes its
 * arguments unchanged to an OkSDK method. The adapter holds no other field, so any state that
 * init, login and the lifecycle hooks rely on lives in that OkSDK. Each OkGameSdk creates its own
 * OkSDK, so calls only share that state when they go through the same adapter instance.
 */
package com.obmetro.common.impl.okgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmetro.common.api.SdkApi;
import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

public class OkGameSdk implements SdkApi {

    /**
     * Created with the adapter and never reassigned, so every forwarded call reaches the same
     * OkSDK.
     */
    OkSDK okSdk = new OkSDK();

    @Override
    public void init(Activity activity, OkInitEntity okInitEntity, OkCallBackEcho<Void> okCallBackEcho) {
        okSdk.init(activity, okInitEntity, okCallBackEcho);
    }

    @Override
    public void login(Activity activity, OkCallBackEcho<ResponseLoginData> okCallBackEcho) {
        // login maps to OkSDK.loginWithUI rather than a plain login, and the callback receives
        // ResponseLoginData on success.
        okSdk.loginWithUI(activity,okCallBackEcho);
    }

    @Override
    public void logOut(Context context, OkCallBackEcho<Void> okCallBackEcho) {
        okSdk.logOut(context, okCallBackEcho);
    }

    @Override
    public void pay(Activity activity, OkPayEntity payEntity, OkCallBackEcho okCallBackEcho) {
        okSdk.pay(activity, payEntity, okCallBackEcho);
    }

    @Override
    public void onCreate(Activity activity) {
        okSdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        okSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        okSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        okSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        okSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        okSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        okSdk.onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not filtered here, so OkSDK receives every result the host
        // forwards.
        okSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        okSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleIntent(Intent intent) {
        okSdk.handleIntent(intent);
    }

    @Override
    public void sendRoleCreateData(OkRoleEntity roleEntity) {
        okSdk.sendRoleCreateData(roleEntity);
    }

    @Override
    public void sendRoleLoginData(OkRoleEntity roleEntity) {
        okSdk.sendRoleLoginData(roleEntity);
    }

    @Override
    public void sendRoleLevelUpdateData(OkRoleEntity roleEntity) {
        okSdk.sendRoleLevelUpdateData(roleEntity);
    }

    @Override
    public void setLogoutListener(Context context, OkCallBackEcho<Void> okCallBackEcho) {
        // Despite the interface name, this registers okCallBackEcho with OkSDK.registerLogout
        // instead of logging out.
        okSdk.registerLogout(context, okCallBackEcho);
    }

    @Override
    public void showExitGameDialog(Activity activity) {
        okSdk.showExitGameDialog(activity);
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        // The answer is constant and ignores activity, so it is true even for a null activity.
        return true;
    }

    @Override
    public void openUserCenter(Activity activity) {
        okSdk.openUserCenter(activity);
    }

    @Override
    public void openCustomerService(Activity activity) {
        okSdk.openCustomerService(activity);
    }

    @Override
    public void getH5Url(Activity activity, OkCallBackEcho<String> okCallBackEcho) {
        okSdk.getH5Url(activity, okCallBackEcho);
    }
}
