/*
 * Drives the rebate flow against the stub server: a guest login plus a role-create report starts
 * rebate init, and the tests then open the rebate-center dialog and press its buttons. Each test
 * calls loginWithRole before openCenter, because the list that openCenter waits for is only filled
 * once a role is known. The helpers find views by resource name. alertAfter finds the next alert
 * by polling Robolectric's latest dialog, so tests that chain dialogs pass in the previous one.
 * rowButton is public static so other test classes can reuse it.
 */
package com.obmetro.jobs;

import static com.obmetro.jobs.CenterJobsTest.shown;
import static com.obmetro.jobs.CenterJobsTest.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkRebateCenterDialog;
import com.obmetro.sdk.dialog.OkRebateExchangeDialog;
import com.obmetro.sdk.dialog.OkRebateShareDialog;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.rebate.request.RebateInfoResponse;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rebate init after a role report, and the rebate-center screen's buttons. */
public class RebateJobsTest extends SdkTestCase {

    /**
     * Guest uid from loginWithRole; tests compare it with the uid the init request carried and
     * with the share link.
     */
    private String uid;

    /** Guest login and a role report, which starts rebate init. */
    private void loginWithRole() {
        initSdk();
        uid = loginAsGuest().getUid();
        // The role-create report is what starts rebate init, so every center test must come after
        // it.
        OkCommonSdk.getInstance().sendRoleCreateData(activity, CenterJobsTest.role());
        // Blocks until the manager marks the upload done, so getRebateInfo in the tests returns
        // the init answer and not an unfilled value.
        await(() -> RebateManager.getInstance().isRebateUploaded());
    }

    /**
     * Shows a new center, looks it up again through shown(...) and waits until the adapter holds
     * the three rows of the stub's list answer; a row read before that would come from a partial
     * list.
     */
    private OkRebateCenterDialog openCenter() {
        new OkRebateCenterDialog(activity).show();
        OkRebateCenterDialog center = shown(OkRebateCenterDialog.class);
        ListView list = view(center, "ok_rb_rebate_list_view");
        await(() -> list.getAdapter().getCount() == 3);
        return center;
    }

    /** The claim button of a row of the rebate list. */
    public static TextView rowButton(Dialog center, int position) {
        ListView list = view(center, "ok_rb_rebate_list_view");
        // Builds the row from the adapter with no convert view, so each call returns a new view
        // with the adapter's current data; a wait on a changing label must call rowButton again
        // inside the wait.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(ResourceUtils.getId(center.getContext(), "ok_rb_item_rebate_btn"));
    }

    /** The alert of DialogUtil shown after the given dialog. */
    private static Dialog alertAfter(Dialog before) {
        // Polls until the latest dialog is another showing dialog that contains the alert content
        // view; the identity check stops the caller's own dialog from matching while it is still
        // the latest, and null keeps await polling.
        return await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != before && latest.isShowing() && latest.findViewById(
                    ResourceUtils.getId(latest.getContext(), "ok_rb_alert_dialog_content")) != null ? latest : null;
        });
    }

    @Test
    public void roleReportStoresRebateInfo() {
        loginWithRole();
        RebateInfoResponse info = RebateManager.getInstance().getRebateInfo();
        // Init answer: balance "0", amounts 10, 50 and 100, and recharge as the first type; the
        // list's toString is compared, so order matters.
        assertEquals("0", info.getBalance());
        assertEquals("[10, 50, 100]", info.getExchangeAmountList().toString());
        assertEquals("recharge", info.getTypeList().get(0));
        // The first init request carries the guest uid and the role and server ids of
        // CenterJobsTest.role().
        StubRequest init = server.requests("api.example/v2/rebate/init").get(0);
        assertEquals(uid, init.param("uid"));
        assertEquals("r1", init.param("roleid"));
        assertEquals("s9", init.param("serverid"));
    }

    @Test
    public void rebateCenterListsItems() {
        loginWithRole();
        Dialog center = openCenter();
        // Row 0 can be claimed and is enabled; row 1 is unfinished and disabled.
        assertEquals("领取", rowButton(center, 0).getText().toString());
        assertTrue(rowButton(center, 0).isEnabled());
        assertEquals("未完成", rowButton(center, 1).getText().toString());
        assertFalse(rowButton(center, 1).isEnabled());
        // The list request is filtered by the first activity type from init.
        assertEquals("recharge", server.requests("api.example/v2/rebate/getList").get(0).param("act_type"));
    }

    @Test
    public void claimItem() {
        loginWithRole();
        Dialog center = openCenter();
        rowButton(center, 0).performClick();
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Fetches the row again inside the wait, since each rowButton call builds a fresh view.
        await(() -> "已领取".equals(rowButton(center, 0).getText().toString()));
        StubRequest receive = server.requests("api.example/v2/rebate/receive").get(0);
        // The receive request names row 0's list id, 1, and the activity type.
        assertEquals("1", receive.param("list_id"));
        assertEquals("recharge", receive.param("act_type"));
        // The answer's total is the balance of the center and of the exchange dialog opened next.
        assertEquals("1", text(center, "ok_rb_rebate_count"));
        click(center, "id_rb_privated_rebate_exchange");
        assertEquals("1", text(shown(OkRebateExchangeDialog.class), "id_rb_dialog_exchange_tip"));
    }

    @Test
    public void exchangeAsksAlipayAuthorisation() {
        loginWithRole();
        Dialog center = openCenter();
        click(center, "id_rb_privated_rebate_exchange");
        Dialog exchange = shown(OkRebateExchangeDialog.class);
        RadioGroup amounts = view(exchange, "ok_rb_rg_one");
        assertEquals("10元", ((RadioButton) amounts.getChildAt(0)).getText().toString());
        // Picks the first amount, shown as 10 yuan; the exchange request sends it as money "10.0",
        // a floating-point rendering.
        amounts.check(amounts.getChildAt(0).getId());

        // First try: the exchange is sent, the auth request asks for a URL with is_url 1, and
        // because no payment app is installed the alert reports failure.
        click(exchange, "id_rb_dialog_exchange_ensure");
        Dialog alert = alertAfter(exchange);
        assertEquals("兑换失败", text(alert, "ok_rb_alert_dialog_title"));
        assertTrue(text(alert, "ok_rb_alert_dialog_content").contains("没有安装支付宝"));
        assertEquals("10.0", server.requests("api.example/v2/rebate/exchange").get(0).param("money"));
        assertEquals("1", server.requests("api.example/v2/rebate/alipay/auth").get(0).param("is_url"));
        click(alert, "ok_rb_alert_dialog_sure");

        // Authorised now, but the balance (0) is below the amount: the server's message is shown.
        click(exchange, "id_rb_dialog_exchange_ensure");
        // The earlier alert is passed so that alertAfter waits for a new one.
        Dialog refused = alertAfter(alert);
        assertTrue(text(refused, "ok_rb_alert_dialog_content").startsWith("可兑换余额不足"));

        // An exchange the server takes: its total becomes the center's balance.
        server.route("api.example/v2/rebate/exchange", r -> StubServer.ok(
                new JSONObject().put("total_money", 90.0).put("money", 10.0).put("url", "")));
        // The stub now answers total_money 90.0, which the center shows as "90", without decimals,
        // after the exchange dialog closes.
        click(exchange, "id_rb_dialog_exchange_ensure");
        await(() -> !exchange.isShowing());
        assertEquals("90", text(center, "ok_rb_rebate_count"));
    }

    @Test
    public void rules() {
        loginWithRole();
        Dialog center = openCenter();
        // The rules link opens an alert that has the shared alert layout.
        click(center, "ok_rb_rebate_privated_rule");
        Dialog alert = alertAfter(center);
        assertEquals("返利规则", text(alert, "ok_rb_alert_dialog_title"));
        // The rules text begins with game id 1001 and the first step, creating a role.
        assertTrue(text(alert, "ok_rb_alert_dialog_content").startsWith("游戏1001返利规则：1. 创建角色并进入游戏"));
    }

    @Test
    public void shareLink() {
        loginWithRole();
        Dialog center = openCenter();
        click(center, "ok_rb_rebate_share");
        // The share dialog appears asynchronously, hence the await around shown.
        Dialog share = await(() -> shown(OkRebateShareDialog.class));
        // The link is the H5 game address with the guest uid as its share parameter.
        assertEquals("https://sdk.example/h5/1001?share=" + uid, text(share, "ok_rb_share_link"));
    }
}
