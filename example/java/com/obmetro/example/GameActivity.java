/*
 * Plays the host game's part: each lifecycle callback is forwarded to the OkCommonSdk singleton,
 * and each public method makes one SDK call whose outcome is printed and added to results as a
 * "call -> outcome" line. ExampleRun drives these methods and waits on results, matching lines by
 * their leading call name. The uid from login is kept for pay, so login must succeed before
 * paying.
 */
package com.obmetro.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: the host's part of an integration. It forwards its lifecycle to the SDK and
 * calls the facade the way a game does; every result is printed and kept in {@link #results}.
 */
public class GameActivity extends Activity {

    /**
     * Appended to by the SDK callbacks here and by ExampleRun's Framework, and read by
     * ExampleRun's polling.
     */
    public final List<String> results = new ArrayList<>();
    private final OkCommonSdk sdk = OkCommonSdk.getInstance();
    /**
     * Null until login succeeds; pay sends whatever it holds.
     */
    private String uid;

    private void report(String call, Object result) {
        // The call name leads so that a prefix match finds the line; for example echo("init")
        // writes "init -> onSuccess(...)".
        String line = call + " -> " + result;
        results.add(line);
        System.out.println(line);
    }

    /**
     * Only onFail is overridden; a failure reported through onFailed still ends up here through
     * the interface's default, which calls onFail.
     */
    private <T> OkCallBackEcho<T> echo(final String call) {
        return new OkCallBackEcho<T>() {
            @Override
            public void onSuccess(T data) {
                report(call, "onSuccess(" + data + ")");
            }

            @Override
            public void onFail() {
                report(call, "onFail");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    /**
     * On pause, stop and destroy the SDK is told before the platform call, the reverse of the
     * order used on the way up.
     */
    @Override
    protected void onPause() {
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity go to the SDK as well.
        sdk.handleIntent(intent, this);
    }

    public void initSdk() {
        sdk.init(this, new OkInitEntity(), echo("init"));
        // Reported as "logout listener", which does not start with "logOut", so waitFor("logOut")
        // matches only the logOut call's own result.
        sdk.setLogoutListener(this, echo("logout listener"));
    }

    public void login() {
        sdk.login(this, new OkCallBackEcho<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                uid = data.getUid();
                report("login", "onSuccess(uid=" + data.getUid() + ", username=" + data.getUserName()
                        + ", new=" + data.isNew() + ")");
            }

            @Override
            public void onFail() {
                report("login", "onFail");
            }
        });
    }

    /**
     * One role object is sent as created and as logged in at level 1, then its level is set to 2
     * and it is sent as levelled up.
     */
    public void reportRoles() {
        OkRoleEntity role = new OkRoleEntity();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setVipLevel("0");
        sdk.sendRoleCreateData(this, role);
        sdk.sendRoleLoginData(this, role);
        role.setRoleLevel("2");
        sdk.sendRoleLevelUpdateData(this, role);
        // These role calls take no callback, so this line is written whatever they do.
        report("role reports", "sent (create, login, level 2)");
    }

    public void pay(String productId, String gameOrderId) {
        OkPayEntity entity = new OkPayEntity();
        entity.setProductId(productId);
        // Null if login has not succeeded.
        entity.setUid(uid);
        entity.setGamecno(gameOrderId);
        // The game order id is sent both as gamecno and as extra data.
        entity.setExtraData(gameOrderId);
        entity.setServerId("s1");
        entity.setServerName("一区");
        entity.setRoleId("r1001");
        entity.setRoleName("勇者");
        entity.setRoleLevel("2");
        sdk.pay(this, entity, new OkCallBackEcho<OkPayOrderEntity>() {
            @Override
            public void onSuccess(OkPayOrderEntity order) {
                report("pay", "onSuccess(order " + order.getCno() + ")");
            }

            @Override
            public void onFail() {
                report("pay", "onFail");
            }
        });
    }

    public void getH5Url() {
        sdk.getH5Url(this, echo("getH5Url"));
    }

    public void initAds() {
        sdk.initAd(this, echo("initAd"));
    }

    public void loadAd(String adId) {
        sdk.loadAd(adId);
        report("loadAd " + adId, "requested");
    }

    public void checkAd(String adId) {
        // Reports the value at call time, for example "isAdReady 0 -> true".
        report("isAdReady " + adId, sdk.isAdReady(adId));
    }

    public void showAd(String adId) {
        // The scene is logged before the SDK is asked to show the ad.
        sdk.logAd("scene=shop");
        sdk.showAd(this, adId, echo("showAd " + adId));
    }

    public void openUserCenter() {
        sdk.openUserCenter(this);
        report("openUserCenter", "opened");
    }

    public void openCustomerService() {
        sdk.openCustomerService(this);
        report("openCustomerService", "opened");
    }

    public void showExitDialog() {
        // Reports whether the SDK has an exit dialog, then asks it to show one either way.
        report("hasExitGameDialog", sdk.hasExitGameDialog(this));
        sdk.showExitGameDialog(this);
    }

    public void logout() {
        sdk.logOut(this, echo("logOut"));
    }
}
