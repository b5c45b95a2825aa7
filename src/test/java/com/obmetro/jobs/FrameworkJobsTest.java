/*
 * Drives QYRequest, the SDK's plug-in for an outer framework, through the calls that framework
 * makes: init, login, logout, switch user, pay, role report, exit and lifecycle hooks. The
 * listener records each framework-facing callback into heard as a short string, so tests can
 * assert on the order of results as well as on their content. initAndLogin waits for the init
 * entry and then for a second entry, the login result, so later events start at index 2. Server
 * traffic is checked through the stub server's request log, and ad statistics through
 * Robolectric's log for one tag.
 */
package com.obmetro.jobs;

import static org.junit.Assert.*;

import android.content.Intent;

import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.frame.AllMainRequest;
import com.obmebex.sdkall.listener.OnThirdSdkListener;
import com.obmebex.sdkall.response.LoginResponse;
import com.obmebex.sdkall.sdk.request.QYRequest;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The framework plug-in QYRequest, driven the way the outer framework drives it. */
public class FrameworkJobsTest extends SdkTestCase {

    /** Records what the framework's game-facing listener hears, e.g. "login:10001". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Each callback adds one entry; login and pay append the user id or the order id, and
     * loginFail appends its code.
     */
    private final OnThirdSdkListener listener = new OnThirdSdkListener() {
        public void onInitSucces() { heard.add("init"); }
        public void onInitFail(String msg, int code) { heard.add("initFail"); }
        public void onLoginSuccess(CallbackInfo info) { heard.add("login:" + info.userId); }
        public void onLoginFail(String msg, int code) { heard.add("loginFail:" + code); }
        public void onLogoutSuccess() { heard.add("logout"); }
        public void onLogoutFail(String msg, int code) { heard.add("logoutFail"); }
        public void onPaySuccess(String orderId) { heard.add("pay:" + orderId); }
        public void onPayFail(String msg, int code) { heard.add("payFail"); }
    };

    private QYRequest plugIn() {
        QYRequest request = QYRequest.getInstance(activity);
        // The listener is set before any other call, so every result reaches heard.
        request.setTargetsdkListener(listener);
        return request;
    }

    private QYRequest initAndLogin() {
        QYRequest request = plugIn();
        request.doThridInit(listener);
        await(() -> heard.contains("init"));
        settle();
        request.doThirdLogin(listener);
        // The guest button finishes the SDK's login dialog without any typing.
        click(shownDialog(), "guest_or_one_key_login_btn");
        // Any second entry ends the wait; whether it is a success is left to each test.
        await(() -> heard.size() > 1);
        settle();
        return request;
    }

    /** Init, guest login checked by the token check, and the registered logout. */
    @Test
    public void initLoginAndLogoutListenerReachTheFramework() {
        QYRequest request = initAndLogin();
        assertNotNull(DataCacheHandler.getUserId());
        // The login entry carries the uid that the SDK cached.
        assertEquals(listOf("init", "login:" + DataCacheHandler.getUserId()), heard);
        OkCommonSdk.getInstance().openUserCenter(activity);
        click(shownDialog(), "user_center_logout_item");
        assertEquals("logout", heard.get(2));

        // The framework's token check got no data: the login fails.
        request.loadEmptyData2(AllMainRequest.WHAT_CHECK_TOKEN, new LoginResponse(-1, "网络异常", null));
        assertEquals("loginFail:-1", heard.get(3));
    }

    /** Logout ends the SDK session; logout and switch user both reach the framework. */
    @Test
    public void logoutAndSwitchReachTheFramework() {
        QYRequest request = initAndLogin();
        request.doThridLogout(listener);
        // The plug-in's logout clears the SDK's cached user id.
        assertFalse(DataCacheHandler.hasUserId());
        request.sdkSwitchUser();
        // Switching user also reports a logout, so entries 2 and 3 are both "logout".
        assertEquals(listOf("logout", "logout"), heard.subList(2, heard.size()));
    }

    /** Pay opens the pay screen for the product of the money. */
    @Test
    public void payOpensThePayScreen() throws Exception {
        // The getInfo route returns a user with a phone and ID details, and the test waits for
        // this wall data before it pays.
        server.route("api.gamesdk.example/v2/gameWall/getInfo", r -> StubServer.ok(new JSONObject()
                .put("conf", new JSONObject().put("interval", 5).put("isNeedAuth", "0"))
                .put("user", new JSONObject().put("username", r.param("username")).put("phone", "13800138000")
                        .put("cname", "张三").put("idcard", "110101199001011234").put("age", 30).put("status", 1))));
        QYRequest request = initAndLogin();
        await(DataCacheHandler::hasWallData);
        ChargeResult charge = new ChargeResult();
        charge.orderId = "game-order-1";
        // The amount 6 in QYPayInfo must come out as product id com.blzlm.ky6 in the productList
        // query.
        request.doThirdPay(new QYPayInfo(6), charge, listener);
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof OkPayWebViewDialog && d.isShowing()));
        StubRequest query = await(() -> server.requests("pay.sdkservice.example/?ac=productList").isEmpty()
                ? null : server.requests("pay.sdkservice.example/?ac=productList").get(0));
        assertEquals("com.blzlm.ky6", query.param("productids"));
    }

    /** A role report reaches the server with the logged-in uid. */
    @Test
    public void roleReportReachesTheServer() {
        QYRequest request = initAndLogin();
        request.sdkRoleInfo(new RoleInfos(0, "s1", "一区", "r100", "勇者", "1", "0", null));
        StubRequest report = await(() -> server.requests("api.sdkservice.example/role/?ct=role").isEmpty()
                ? null : server.requests("api.sdkservice.example/role/?ct=role").get(0));
        assertEquals("r100", report.param("roleid"));
        // The report's userid is the uid held in the login entry of heard.
        assertEquals(heard.get(1), "login:" + report.param("userid"));
    }

    /** Exit shows the SDK's exit dialog instead of the game's. */
    @Test
    public void exitShowsTheExitDialog() {
        QYRequest request = initAndLogin();
        request.doThridExit(listener);
        assertTrue(shownDialog() instanceof OkInfoDialog);
        assertTrue(request.isexitbyExitView());
    }

    /** Lifecycle calls reach the SDK's ad statistics; the plug-in names its version and platform. */
    @Test
    public void lifecycleAndIdentity() {
        QYRequest request = plugIn();
        request.doThridInit(listener);
        await(() -> heard.contains("init"));
        request.onStart(activity);
        request.onResume(activity);
        request.onPause(activity);
        request.onStop(activity);
        request.onReStart(activity);
        request.onActivityResult(activity, 1, 0, new Intent());
        request.onNewIntent(activity, new Intent());
        request.onRequestPermissionsResult(1, new String[0], new int[0]);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonOkAdSdk")) {
            // Keeps each message's first word as the event name; a message without a space would
            // make substring throw.
            events.add(item.msg.substring(0, item.msg.indexOf(' ')));
        }
        // Eight lifecycle calls plus init yield only these five events, so not every call logs
        // under this tag.
        assertEquals(listOf("init", "activateApp", "startApp", "onResume", "onPause"), events);
        assertEquals("1.0.0", request.getSDKVersionName());
        assertEquals("500034", request.getTargetPlatgormId());
    }

    private static List<String> listOf(String... items) {
        // Arrays.asList gives a fixed-size list that equals an ArrayList holding the same elements
        // in the same order, which is what the assertions compare.
        return java.util.Arrays.asList(items);
    }
}
