/*
 * Exercises rebate, H5 and ad calls made with no role, with partial answers, with bad data or with
 * no init. The rebate tests reuse CenterJobsTest.shown and RebateJobsTest.rowButton and check both
 * the loading view and the list. The H5 and ad tests count failures on Echo callbacks. Each stub
 * route is set before the SDK call that uses it, so the first request already gets the altered
 * answer.
 */
package com.obmetro.rules;

import static com.obmetro.jobs.CenterJobsTest.shown;
import static com.obmetro.jobs.RebateJobsTest.rowButton;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.jobs.CenterJobsTest;
import com.obmetro.sdk.dialog.OkLoadingView;
import com.obmetro.sdk.dialog.OkRebateCenterDialog;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Error paths of the rebate center, the H5 URL and the ads. */
public class CenterAdRebateErrorsTest extends SdkTestCase {

    /** The float offers the rebate center before the game reports a role: the list still comes. */
    @Test
    public void rebateCenterBeforeAnyRoleReport() {
        initSdk();
        loginAsGuest();
        new OkRebateCenterDialog(activity).show();
        // Right after show, the latest dialog is the loading view; it is kept to check that it
        // closes once the list arrives.
        OkLoadingView loading = (OkLoadingView) ShadowDialog.getLatestDialog();
        ListView list = view(shown(OkRebateCenterDialog.class), "ok_rb_rebate_list_view");
        await(() -> list.getAdapter().getCount() == 3);
        assertFalse(loading.isShowing());
        // With no role report the first row is unfinished, and the list request carries no role
        // id.
        assertEquals("未完成", rowButton(shown(OkRebateCenterDialog.class), 0).getText().toString());
        assertNull(server.requests("api.example/v2/rebate/getList").get(0).param("roleid"));
    }

    /** Rebate answers without their lists: the info is kept and the center lists nothing, with no error. */
    @Test
    public void rebateAnswersWithoutLists() throws Exception {
        // Init answer without amounts or balance; the list answer below has only its type and no
        // rows.
        server.route("api.example/v2/rebate/init", r -> StubServer.ok(new JSONObject().put("allow", 1)
                .put("activity", new JSONObject().put("id", 1).put("name", "充值返利"))));
        server.route("api.example/v2/rebate/getList", r -> StubServer.ok(new JSONObject().put("act_type", "recharge")));
        initSdk();
        loginAsGuest();
        OkCommonSdk.getInstance().sendRoleCreateData(activity, CenterJobsTest.role());
        await(() -> RebateManager.getInstance().isRebateUploaded());
        // The missing amount list becomes an empty list, not null.
        assertTrue(RebateManager.getInstance().getRebateInfo().getExchangeAmountList().isEmpty());

        new OkRebateCenterDialog(activity).show();
        OkLoadingView loading = (OkLoadingView) ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        // The loading view is still the latest dialog, so no error alert followed it.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(0, ((ListView) view(shown(OkRebateCenterDialog.class), "ok_rb_rebate_list_view")).getAdapter().getCount());
    }

    @Test
    public void h5UrlNotHttpFails() {
        // A URL without a scheme.
        server.route("api.gamesdk.example/v2/extend/getH5GameUrl", r -> StubServer.ok(new JSONObject().put("url", "sdk.example/h5/1001")));
        Echo<String> relative = new Echo<String>() { };
        OkCommonSdk.getInstance().getH5Url(activity, relative);
        await(relative::done);
        // One failure for a URL that does not start with http.
        assertEquals(1, relative.failures);
    }

    @Test
    public void adsBeforeOrWithoutInit() {
        // Before initAd, logging and loading show no effect, isAdReady is false, and showAd fails
        // synchronously with no success.
        OkCommonSdk.getInstance().logAd("level=1");
        OkCommonSdk.getInstance().loadAd("0");
        assertFalse(OkCommonSdk.getInstance().isAdReady("0"));
        Echo<String> early = new Echo<String>() { };
        OkCommonSdk.getInstance().showAd(activity, "0", early);
        assertEquals(1, early.failures);
        assertTrue(early.successes.isEmpty());

        // Ad init answered with an error code, which leaves ads not ready.
        server.route("service.example/v2/ad/heavyGameSupply", r -> StubServer.error(1001, "缺少参数：gameid"));
        Echo<Void> init = new Echo<Void>() { };
        OkCommonSdk.getInstance().initAd(activity, init);
        await(init::done);
        assertEquals(1, init.failures);
        assertFalse(OkCommonSdk.getInstance().isAdReady("0"));
        // After settling, the server has no events, so neither the early log call nor the failed
        // init sent one.
        settle();
        assertTrue(server.events().isEmpty());
    }
}
