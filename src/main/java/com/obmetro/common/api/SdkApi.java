/*
 * Defines the game-facing contract for a platform SDK: setup, login and logout, payment, role
 * reporting, UI entry points, and forwarding of the hosting Activity's lifecycle, result,
 * permission and intent events. Asynchronous results come back through OkCallBackEcho callbacks
 * typed by their payload. In this document, OkGameSdk implements it by forwarding each call to a
 * single OkSDK.
 */
package com.obmetro.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

public interface SdkApi {

    public void init(Activity activity, OkInitEntity okInitEntity, OkCallBackEcho<Void> okCallBackEcho);

    public void login(Activity activity, OkCallBackEcho<ResponseLoginData> okCallBackEcho);

    public void logOut(Context context, OkCallBackEcho<Void> okCallBackEcho);

    public void setLogoutListener(Context context, OkCallBackEcho<Void> okCallBackEcho);

    /**
     * Unlike the other callback parameters, okCallBackEcho here is a raw OkCallBackEcho, so this
     * contract does not fix the payment result type.
     */
    public void pay(Activity activity, OkPayEntity payEntity, OkCallBackEcho okCallBackEcho);


    public void showExitGameDialog(Activity activity);

    /**
     * Boolean query paired with showExitGameDialog; OkGameSdk answers true without looking at the
     * activity.
     */
    public boolean hasExitGameDialog(Activity activity);

    public void onCreate(Activity activity);

    public void onStart(Activity activity);

    public void onRestart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void handleIntent(Intent intent);

    public void sendRoleCreateData(OkRoleEntity roleEntity);

    public void sendRoleLoginData(OkRoleEntity roleEntity);

    public void sendRoleLevelUpdateData(OkRoleEntity roleEntity);

    public void openUserCenter(Activity activity);

    public void openCustomerService(Activity activity);

    public void getH5Url(Activity activity, OkCallBackEcho<String> okCallBackEcho);

}
