/*
 * Tests each login path from the screen the game or the player opens: registration, account and
 * password, random-name registration, SMS code, guest, continuing with the saved token or
 * switching, the terms page, the daily token re-login, third-party login and a forced update. The
 * helpers share the echo field: openLogin passes it to OkCommonSdk.login, result waits on it and
 * returns the first success, and lastLogin returns the newest login request. Assertions after a
 * flow therefore read the request that flow just sent. JUnit builds a new instance for each test,
 * so the echo starts empty every time.
 */
package com.obmetro.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.CommonThirdSdk;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.dialog.OkSwitchAccountDialog;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.entity.OkThirdLoginEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.present.login.OkThirdLoginPresent;
import com.obmetro.sdk.utils.AccountUtils;
import com.obmetro.sdk.utils.DeviceUtils;
import com.obmetro.sdk.utils.PasswordEncryptor;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/** Login, started where the game or the player starts it. */
public class LoginJobsTest extends SdkTestCase {

    private static final String LOGIN = "api.sdkservice.example/sdk/?ct=user&ac=login";
    private static final String PHONE = "13800138000";

    private final Echo<ResponseLoginData> echo = new Echo<ResponseLoginData>() { };

    /** Calls OkCommonSdk.login with {@link #echo} and returns the screen it shows. */
    private Dialog openLogin() {
        OkCommonSdk.getInstance().login(activity, echo);
        return shownDialog();
    }

    /**
     * Fails the test if login reported any failure; otherwise returns the first success.
     */
    private ResponseLoginData result() {
        await(echo::done);
        settle();
        assertEquals(0, echo.failures);
        return echo.successes.get(0);
    }

    /**
     * The most recent login request; if none was sent, get(-1) throws.
     */
    private StubRequest lastLogin() {
        List<StubRequest> logins = server.requests(LOGIN);
        return logins.get(logins.size() - 1);
    }

    @Test
    public void loginPicksScreenAndRunsPostLoginSteps() {
        initSdk();
        Dialog login = openLogin();
        assertTrue(login instanceof OkLoginDialog);
        // Switches to the registration page of the login dialog.
        click(login, "ok_register_account_type");
        type(login, "ok_account_register_username_et", USER);
        type(login, "ok_account_register_pwd_et", PASSWORD);
        type(login, "ok_account_register_confirm_pwd_et", PASSWORD);
        click(login, "ok_account_register_btn");
        ResponseLoginData data = result();

        assertEquals(USER, data.getUserName());
        assertEquals(data.getUid(), DataCacheHandler.getUserId());
        assertEquals(data.getLoginToken(), AccountUtils.getToken(activity));
        // Index 1 is the wall fetch sent after registration, carrying the new name; the
        // first-login report goes out once.
        assertEquals(USER, server.requests("api.gamesdk.example/v2/gameWall/getInfo").get(1).param("username"));
        assertEquals(1, server.requests("api.sdkservice.example/sdk/?ct=user&ac=activateLogin").size());

        // Once an account is saved, login opens the switch-account screen showing that account.
        Dialog next = openLogin();
        assertTrue(next instanceof OkSwitchAccountDialog);
        assertEquals(USER, this.<TextView>view(next, "recent_login_account").getText().toString());
    }

    @Test
    public void accountPasswordLogin() {
        initSdk();
        String uid = register().getUid();
        // Logging out forces the next login through the account and password page.
        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });

        Dialog login = openLogin();
        type(login, "ok_login_user_et", USER);
        type(login, "ok_login_pwd_et", PASSWORD);
        click(login, "ok_login_button");

        assertEquals(uid, result().getUid());
        assertFalse(login.isShowing());
        assertEquals("r2", lastLogin().param("type"));
        // The password parameter is the encryptor's output, not the typed text; type "r2" marks a
        // password login.
        assertEquals(PasswordEncryptor.getInstance().encrypt(PASSWORD), lastLogin().param("password"));
    }

    @Test
    public void registerWithRandomName() {
        initSdk();
        Dialog login = openLogin();
        click(login, "ok_register_account_type");
        // On the registration page, the title's close image fills in a random name.
        click(login, "ok_title_close_img");
        String name = this.<TextView>view(login, "ok_account_register_username_et").getText().toString();
        // The pattern is "ok", six digits, then three lowercase letters or digits, for example
        // ok123456ab9.
        assertTrue(name, name.matches("ok\\d{6}[a-z0-9]{3}"));
        click(login, "ok_account_register_btn");

        assertEquals(name, result().getUserName());
        StubRequest sent = server.requests("api.sdkservice.example/sdk/?ct=user&ac=register").get(0);
        assertEquals(name, sent.param("username"));
        assertEquals("user", sent.param("type"));
    }

    @Test
    public void phoneCodeLogin() {
        initSdk();
        Dialog login = openLogin();
        click(login, "msg_code_login_btn");
        type(login, "ok_phone_login_phone_et", PHONE);
        click(login, "ok_et_code_btn");
        // The send-code button disables itself once the code request has gone out; type "4" marks
        // that request.
        await(() -> !view(login, "ok_et_code_btn").isEnabled());
        assertEquals("4", server.requests("api.sdkservice.example/sdk/?ct=user&ac=send").get(0).param("type"));

        // The code typed is the one the server accepts for this phone; login type "free" marks an
        // SMS login.
        type(login, "ok_phone_login_code_et", StubServer.smsCode(PHONE));
        click(login, "ok_code_login_btn");

        assertEquals(PHONE, result().getPhone());
        assertEquals("free", lastLogin().param("type"));
    }

    @Test
    public void guestLogin() {
        initSdk();
        ResponseLoginData data = loginAsGuest();

        assertEquals("open", data.getUserType());
        assertTrue(DataCacheHandler.isTourist());
        // A guest logs in with the device id as openid and opentype "1", and comes back as user
        // type "open".
        assertEquals(DeviceUtils.getDeviceId(activity), lastLogin().param("openid"));
        assertEquals("1", lastLogin().param("opentype"));
    }

    @Test
    public void continueWithSavedAccountOrSwitch() {
        initSdk();
        String uid = register().getUid();
        String token = AccountUtils.getToken(activity);

        // Continuing sends a "token" login with the saved token and returns the same uid.
        click(openLogin(), "ok_continue_game_btn");
        assertEquals(uid, result().getUid());
        assertEquals("token", lastLogin().param("type"));
        assertEquals(token, lastLogin().param("token"));

        Dialog switchScreen = openLogin();
        // Switching closes the saved-account screen and opens the full login dialog.
        click(switchScreen, "ok_switch_account");
        assertFalse(switchScreen.isShowing());
        assertTrue(shownDialog() instanceof OkLoginDialog);
    }

    @Test
    public void termsPage() {
        initSdk();
        Dialog login = openLogin();
        click(login, "account_login_term");

        // The terms link loads the privacy page URL into the WebView after one privacy request.
        ShadowWebView web = shadowOf(this.<WebView>view(login, "ok_term_content_wv"));
        await(() -> web.getLastLoadedUrl() != null);
        assertEquals("https://sdk.example/privacy", web.getLastLoadedUrl());
        assertEquals(1, server.requests("api.sdkservice.example/sdk/?ct=user&ac=privacy").size());
    }

    @Test
    public void dailyReloginWithSavedToken() throws Exception {
        initSdk();
        register();
        String token = AccountUtils.getToken(activity);
        // dailyTask is a private static field, so it is read with get(null).
        Field field = LoginModel.class.getDeclaredField("dailyTask");
        field.setAccessible(true);
        ScheduledFuture<?> task = (ScheduledFuture<?>) field.get(null);
        assertNotNull("no daily task scheduled", task);

        // Runs the scheduled run now and ends its random wait, as midnight would.
        new Thread((Runnable) task).start();
        await(() -> {
            synchronized (task) {
                task.notifyAll();
            }
            return !AccountUtils.getToken(activity).equals(token);
        });
        assertEquals("token", lastLogin().param("type"));
        assertEquals(token, lastLogin().param("token"));
        // The schedule is cancelled so that it does not carry into later tests.
        LoginModel.cancelDailyTask();
    }

    @Test
    public void thirdPartyLogin() {
        initSdk();
        OkThirdLoginEntity entity = new OkThirdLoginEntity();
        entity.setOpenId("wx-openid-7");
        entity.setLoginType("wechat");
        // Third-party login goes through CommonThirdSdk with a presenter that reports to the
        // shared echo.
        CommonThirdSdk.getInstance().login(activity, new OkThirdLoginPresent(activity, echo), entity);

        ResponseLoginData data = result();
        // The returned username is the login type followed by the uid, and the request carries the
        // given openid.
        assertEquals("wechat" + data.getUid(), data.getUserName());
        StubRequest sent = server.requests("third.sdkservice.example/user/?ct=index&ac=login").get(0);
        assertEquals("wx-openid-7", sent.param("openid"));
    }

    @Test
    public void forcedUpdateStopsLogin() {
        String url = "https://sdk.example/download/new.apk";
        // The route is set before init so that the update check answers with a forced update.
        server.route("api.sdkservice.example/update/?ct=sdkDownload&ac=isForceUpdate", r -> StubServer.ok(
                new JSONObject().put("is_force_update", 1).put("force_update_url", url).put("force_update_desc", "请更新")));
        initSdk();
        click(openLogin(), "guest_or_one_key_login_btn");

        // await retries until the shown dialog is the update dialog, then returns it.
        Dialog update = await(() -> shownDialog() instanceof OkUpdateAPKDialog ? shownDialog() : null);
        assertEquals("请更新", this.<TextView>view(update, "update_notification_tv").getText().toString());
        click(update, "update_downOrpause_tv");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        settle();
        // The echo never completes, so the forced update halts login with neither success nor
        // failure.
        assertFalse(echo.done());
    }
}
