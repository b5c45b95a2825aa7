/*
 * Tests payment: orders placed through the pay web page dialog, the game's pay callback, polling
 * of paid orders kept in a local database, product lookup and direct order placement. Actions on
 * the pay page are simulated by handing its custom-scheme links ("okgamepay:", "okgamepayover:")
 * to the WebView client's shouldOverrideUrlLoading, as a tap would. Results are read back from
 * ShadowWebView's last loaded URL. The web pay tests start from the verified account that
 * verifiedUser builds, and the direct order test starts from a guest.
 */
package com.obmetro.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.CommonThirdSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class PayJobsTest extends SdkTestCase {

    /**
     * Order placement and order-state poll endpoints; the second test reroutes the poll to change
     * its answer.
     */
    private static final String ORDER_KEY = "pay.sdkservice.example/?ac=sdkOrder";
    private static final String STATE_KEY = "api.sdkservice.example/sdk/?ct=extend&ac=orderState";

    /** A game callback typed with the order entity, as the pay API asks for. */
    private static class PayEcho implements OkCallBackEcho<OkPayOrderEntity> {
        /**
         * Records the game's pay callbacks; the pay API takes a callback typed with
         * OkPayOrderEntity.
         */
        final List<OkPayOrderEntity> successes = new ArrayList<>();
        int failures;

        @Override
        public void onSuccess(OkPayOrderEntity order) {
            successes.add(order);
        }

        @Override
        public void onFail() {
            failures++;
        }
    }

    /** Registers and passes the real-name check as an adult; returns the uid. */
    private String verifiedUser() {
        initSdk();
        String uid = register().getUid();
        // setClose then show opens the real-name form directly. The adult name and id card are
        // submitted, and the method waits until the cached wall data reports the user verified.
        OkRealNameDialog.getInstance().setClose().show();
        Dialog realName = shownDialog();
        type(realName, "ok_real_name_et", "张三");
        type(realName, "ok_identity_card_num_et", "110101199003071234");
        click(realName, "ok_real_name_ok_btn");
        await(() -> DataCacheHandler.hasWallData() && DataCacheHandler.getWallData().isVerified());
        return uid;
    }

    /**
     * Builds a pay request for the same product each time; uid and game order vary, and
     * requestProduct passes null for both.
     */
    private static OkPayEntity payEntity(String uid, String gameOrder) {
        OkPayEntity pay = new OkPayEntity();
        pay.setProductId("com.blzlm.ky6");
        pay.setUid(uid);
        pay.setRoleId("r100");
        pay.setRoleName("勇者");
        pay.setRoleLevel("10");
        pay.setServerId("s1");
        pay.setServerName("一区");
        pay.setExtraData("extra");
        pay.setGamecno(gameOrder);
        return pay;
    }

    /** Starts a pay and waits for the pay screen's product page; returns its WebView. */
    private WebView openPayPage(OkPayEntity pay, OkCallBackEcho<?> echo) {
        OkCommonSdk.getInstance().pay(activity, pay, echo);
        // Scans all shown dialogs for a showing pay dialog, since the latest dialog need not be
        // it, then waits until the WebView has loaded a URL.
        Dialog page = await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof OkPayWebViewDialog && d.isShowing()) {
                    return d;
                }
            }
            return null;
        });
        WebView web = view(page, "ok_webview");
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    /** The page's pay link, then the server's pay page; returns the order number in its URL. */
    private static String placeOrder(WebView web) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "okgamepay:1");
        String url = await(() -> {
            String loaded = shadowOf(web).getLastLoadedUrl();
            return loaded.startsWith("https://sdk.example/pay/") ? loaded : null;
        });
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static void pageSays(WebView web, String url) {
        // Hands a page link to the WebView client and settles so that its callbacks run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
    }

    @Test
    public void payPlacesOrderAndReportsItOnce() {
        String uid = verifiedUser();
        PayEcho echo = new PayEcho();
        WebView web = openPayPage(payEntity(uid, "G100"), echo);
        // The product page URL carries the product's price.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("price=6.00"));

        String cno = placeOrder(web);
        StubRequest order = server.requests(ORDER_KEY).get(0);
        assertEquals("com.blzlm.ky6", order.param("productid"));
        assertEquals(uid, order.param("uid"));
        assertEquals("r100", order.param("roleid"));
        assertEquals("G100", order.param("gamecno"));
        // Pay type "1" is sent with the order.
        assertEquals("1", order.param("paytype"));

        pageSays(web, "okgamepayover:success");
        // The success link is sent twice, yet the callback fires once, with the order number from
        // the pay URL and the uid.
        pageSays(web, "okgamepayover:success");
        assertEquals(1, echo.successes.size());
        assertEquals(0, echo.failures);
        assertEquals(cno, echo.successes.get(0).getCno());
        assertEquals(uid, echo.successes.get(0).getUid());
    }

    @Test
    public void paidOrdersArePolledUntilTheServerAnswers() throws Exception {
        String uid = verifiedUser();
        // Debug logging is turned on before the orders, because delivered() reads the "OkSDK" log
        // lines.
        OkLogger.setDebug(true);
        // The stand-in never marks an order paid: it answers state 0.
        WebView web = openPayPage(payEntity(uid, "G1"), new PayEcho());
        String unpaid = placeOrder(web);
        pageSays(web, "okgamepayover:success");
        // await retries until the first order-state poll arrives; it carries the uid and the order
        // number.
        StubRequest poll = await(() -> server.requests(STATE_KEY).isEmpty() ? null : server.requests(STATE_KEY).get(0));
        assertEquals(uid, poll.param("uid"));
        assertEquals(unpaid, poll.param("cno"));
        OkPayOrderDBHandler orders = new OkPayOrderDBHandler(activity);
        // The unpaid order leaves the local store without a delivery line being logged.
        await(() -> orders.getAllPayOrder().isEmpty());
        assertFalse(delivered(unpaid));

        // The route now answers state 2 and echoes uid and cno, so the next order is delivered and
        // then removed from the store.
        server.route(STATE_KEY, r -> StubServer.ok(new JSONObject().put("state", 2)
                .put("uid", r.param("uid")).put("cno", r.param("cno"))));
        web = openPayPage(payEntity(uid, "G2"), new PayEcho());
        String paid = placeOrder(web);
        pageSays(web, "okgamepayover:success");
        await(() -> delivered(paid));
        await(() -> orders.getAllPayOrder().isEmpty());
    }

    /**
     * Searches the "OkSDK" log for the order number followed directly by the delivery text.
     */
    private static boolean delivered(String cno) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OkSDK")) {
            if (item.msg.contains(cno + "订单发货完成")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestProductAnswersTheProduct() {
        initSdk();
        Echo<OkProduct> echo = new Echo<OkProduct>() { };
        CommonThirdSdk.getInstance().requestProduct(activity, payEntity(null, null), echo);
        await(echo::done);
        OkProduct product = echo.successes.get(0);
        assertEquals("com.blzlm.ky6", product.getId());
        // The product answer carries the id, the charge as a two-decimal string and the name.
        assertEquals("6.00", product.getCharge());
        assertEquals("60元宝", product.getName());

        // A delisted product: the server's empty list is a failure.
        server.route("pay.sdkservice.example/?ac=productList", r -> StubServer.ok(new JSONObject().put("product", new JSONObject())));
        Echo<OkProduct> none = new Echo<OkProduct>() { };
        CommonThirdSdk.getInstance().requestProduct(activity, payEntity(null, null), none);
        await(none::done);
        assertEquals(1, none.failures);
    }

    @Test
    public void placeOrderDirectlyAnswersTheServerOrder() {
        initSdk();
        String uid = loginAsGuest().getUid();
        Echo<ResponsePlaceOrderData> echo = new Echo<ResponsePlaceOrderData>() { };
        // Direct order placement uses the pay API endpoint, not the web page.
        CommonThirdSdk.getInstance().placeOrder(activity, payEntity(uid, "G300"), "G300", echo);
        await(echo::done);
        StubRequest order = server.requests("pay-api.example/pay/").get(0);
        assertEquals("com.blzlm.ky6", order.param("productid"));
        assertEquals(uid, order.param("uid"));
        assertEquals("G300", order.param("gamecno"));
        ResponsePlaceOrderData data = echo.successes.get(0);
        assertTrue(data.getCno().startsWith("OK"));
        // The returned order number starts with "OK", and paydata is the pay page URL ending in
        // that number.
        assertEquals("https://sdk.example/pay/" + data.getCno(), data.getPaydata());
    }
}
