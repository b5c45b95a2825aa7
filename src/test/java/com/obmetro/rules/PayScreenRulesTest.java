/*
 * Drives the SDK's pay facade in Robolectric against the stub server and checks each refusal path:
 * guest, unverified account, child, failed recharge check, unknown product, closed pay page and
 * failed order. Each test logs in or registers first, because pay reads the user id and the
 * game-wall data that login fetches. The helpers share one pattern: start an action, then poll
 * with await or showing until the looked-for state appears. assertFailedOnce then checks that the
 * game's callback saw exactly one failure and no success.
 */
package com.obmetro.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screen's gates (guest, real name, age) and its error paths. */
public class PayScreenRulesTest extends SdkTestCase {

    /**
     * Stub-server route key for the game-wall info request, written as host and path with no
     * scheme; the user block of its answer decides which gate pay applies.
     */
    private static final String WALL_KEY = "api.gamesdk.example/v2/gameWall/getInfo";

    /**
     * The uid comes from the cache, so call this only after a login or registration; settle gives
     * the call only 300 ms, so callers that need its outcome still await on the returned Echo.
     */
    private Echo<Object> pay(String productId) {
        OkPayEntity pay = new OkPayEntity();
        pay.setProductId(productId);
        pay.setUid(DataCacheHandler.getUserId());
        Echo<Object> echo = new Echo<Object>() { };
        OkCommonSdk.getInstance().pay(activity, pay, echo);
        settle();
        return echo;
    }

    /**
     * getShownDialogs also keeps dialogs that were dismissed since, so the isShowing check is
     * needed; returning null keeps await polling for up to 20 s.
     */
    private static <D extends Dialog> D showing(Class<D> type) {
        return await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    return type.cast(d);
                }
            }
            return null;
        });
    }

    /**
     * Waits for the long info dialog to be showing, then reads its body text.
     */
    private static String tipText() {
        return ((TextView) view(showing(OkInfoLongDialog.class), "tv_ct_long")).getText().toString();
    }

    private static void submitRealName(String idcard) {
        Dialog realName = showing(OkRealNameDialog.class);
        type(realName, "ok_real_name_et", "李四");
        type(realName, "ok_identity_card_num_et", idcard);
        click(realName, "ok_real_name_ok_btn");
        // Submitting is asynchronous; the wait ends only when the refreshed wall data counts as
        // verified, which needs a name, an ID number and a status other than 2.
        await(() -> DataCacheHandler.hasWallData() && DataCacheHandler.getWallData().isVerified());
    }

    private static void assertFailedOnce(Echo<Object> echo) {
        // Settling first lets a late second onFail arrive, so a duplicate failure report makes the
        // count 2 and the assertion fails.
        settle();
        assertEquals(0, echo.successes.size());
        assertEquals(1, echo.failures);
    }

    @Test
    public void guestIsRefusedWithTheGuestTip() {
        // A guest the server reports as unbound and not verified (status 2).
        server.route(WALL_KEY, r -> StubServer.ok(new JSONObject()
                .put("conf", new JSONObject().put("interval", 5).put("isNeedAuth", "0"))
                .put("user", new JSONObject().put("username", r.param("username")).put("phone", "")
                        .put("cname", "").put("idcard", "").put("age", 0).put("status", 2))));
        // The route is set before init, so every wall fetch, including those made by login, gets
        // status 2.
        initSdk();
        loginAsGuest();
        // The login's own guest notice comes first.
        click(showing(OkInfoLongDialog.class), "dialog_ok");

        Echo<Object> echo = pay("com.blzlm.ky6");
        assertTrue(tipText().startsWith("游客账号不能充值"));
        assertFailedOnce(echo);
        // No product-list request reached the server, so the refusal happened before the pay page
        // opened.
        assertTrue(server.requests("pay.sdkservice.example/?ac=productList").isEmpty());
    }

    @Test
    public void unverifiedUserIsSentToRealNameAndChildIsRefused() {
        initSdk();
        register();
        // The pay gate reads the wall data, so pay must not start before registration has fetched
        // it.
        await(DataCacheHandler::hasWallData);

        Echo<Object> unverified = pay("com.blzlm.ky6");
        assertTrue(tipText().contains("未实名认证的账号不能充值"));
        assertFailedOnce(unverified);
        click(showing(OkInfoLongDialog.class), "dialog_ok");
        // The tip leads to the real-name screen, which a child passes.
        submitRealName("110101201901011238");

        Echo<Object> child = pay("com.blzlm.ky6");
        // The heartbeat's own tip for a minor may come in between.
        assertTrue(ShadowToast.showedToast("根据国家相关规定，未满8周岁的用户不能充值。"));
        assertFailedOnce(child);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof OkPayWebViewDialog && d.isShowing());
        }
        assertTrue(server.requests("pay.sdkservice.example/?ac=productList").isEmpty());
    }

    @Test
    public void minorsRechargeCheckErrorReportsFailureOnce() {
        initSdk();
        register();
        await(DataCacheHandler::hasWallData);
        // The real-name dialog is opened directly here, not through a pay tip as in the previous
        // test.
        OkRealNameDialog.getInstance().setClose().show();
        submitRealName("110101201201011234");

        // The route is added only after verification, so only the recharge check fails and the
        // earlier wall requests still succeed.
        server.route("api.gamesdk.example/v2/gameWall/isAllowRecharge", r -> StubServer.error(500, "系统错误"));
        Echo<Object> echo = pay("com.blzlm.ky6");
        // pay's 300 ms settle may end before the failure arrives, so the test waits on the failure
        // count.
        await(() -> echo.failures > 0);
        assertEquals("查询商品信息失败", ShadowToast.getTextOfLatestToast());
        assertFailedOnce(echo);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof OkPayWebViewDialog && d.isShowing());
        }
    }

    @Test
    public void queryOrderErrorsAndCloseReportFailureOnce() {
        initSdk();
        register();
        await(DataCacheHandler::hasWallData);
        OkRealNameDialog.getInstance().setClose().show();
        submitRealName("110101199003071234");

        // The server knows no product of this id.
        Echo<Object> unknown = pay("com.blzlm.gift");
        await(() -> unknown.failures > 0);
        assertEquals("查询商品信息失败", ShadowToast.getTextOfLatestToast());
        assertFailedOnce(unknown);

        // Closed on the product page, before any order: cancelled.
        Echo<Object> closed = pay("com.blzlm.ky6");
        Dialog page = showing(OkPayWebViewDialog.class);
        WebView web = view(page, "ok_webview");
        // Waiting for a loaded URL makes sure the page is fully set up before it is closed.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        click(page, "ok_close");
        assertFailedOnce(closed);

        // An order error keeps the page open; closing it then cancels.
        server.route("pay.sdkservice.example/?ac=sdkOrder", r -> StubServer.error(2003, "下单失败"));
        Echo<Object> refused = pay("com.blzlm.ky6");
        Dialog page2 = showing(OkPayWebViewDialog.class);
        WebView web2 = view(page2, "ok_webview");
        await(() -> shadowOf(web2).getLastLoadedUrl() != null);
        // Calls the web view client's URL hook with okgamepay:2, which the test expects to place
        // an order; the order route is set to fail.
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "okgamepay:2");
        await(() -> "下单失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // An order error alone must neither close the page nor report a failure; only the close
        // click that follows reports one.
        assertTrue(page2.isShowing());
        assertEquals(0, refused.failures);
        click(page2, "ok_close");
        assertFailedOnce(refused);
    }
}
