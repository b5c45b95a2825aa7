/*
 * Robolectric tests drive the SDK from init and login into the game-wall flow. The wall config the
 * server returns decides which dialog appears: a mandatory real-name form, a guest notice or an
 * optional reminder. Heartbeat answers become notices, toasts or a stopped heartbeat, and the exit
 * dialog and the age tip in the title bar are checked as well. Routes on the shared server are set
 * before the SDK call whose request they must answer. Heartbeat ticks are replayed by hand through
 * reflection, so each tick sees exactly the answer the test chose.
 */
package com.obmetro.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.wall.HeartbeatModel;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.HttpRequestHelper;
import com.obmetro.sdk.widget.OkTitleView;
import com.obmetro.stub.server.StubServer;
import com.obmetro.testing.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Wall state after login, real-name reminder, heartbeat, exit and age tip. */
public class GameWallJobsTest extends SdkTestCase {

    /**
     * Route keys for the wall config fetch and the heartbeat's allow-play check; the later tests
     * read getInfo requests back by index.
     */
    private static final String WALL = "api.gamesdk.example/v2/gameWall/getInfo";
    private static final String PLAY = "api.gamesdk.example/v2/gameWall/isAllowPlay";

    /** Answers getInfo with this conf and an unverified user of the request's name. */
    private void routeWall(String isNeedAuth, int addictionAlert) {
        // The username is echoed from the request, so the wall's user matches whichever account
        // asked; status 0 and the empty phone, name and id card mark that user as unverified.
        server.route(WALL, r -> StubServer.ok(new JSONObject()
                .put("conf", new JSONObject().put("interval", 5).put("isNeedAuth", isNeedAuth)
                        .put("isAddictionAlert", addictionAlert))
                .put("user", new JSONObject().put("username", r.param("username")).put("phone", "")
                        .put("cname", "").put("idcard", "").put("age", 0).put("status", 0))));
    }

    /** Runs one heartbeat tick as the scheduler does, with the server's answer to its request. */
    private void beat(JSONObject answer) throws Exception {
        // The route is set first so that the request executed below receives this answer and not
        // an earlier one.
        server.route(PLAY, r -> StubServer.ok(answer));
        HeartbeatModel model = HeartbeatModel.getInstance();
        // The private request and handleHeartbeatResult are reached by reflection to replay one
        // tick synchronously, without waiting out the five-second interval.
        Field request = HeartbeatModel.class.getDeclaredField("request");
        request.setAccessible(true);
        // The raw response body is passed straight to the result handler, as a scheduled tick
        // would pass it.
        String raw = HttpRequestHelper.getInstance().execute((BaseRequest) request.get(model));
        Method handle = HeartbeatModel.class.getDeclaredMethod("handleHeartbeatResult", String.class);
        handle.setAccessible(true);
        handle.invoke(model, raw);
        // Dialogs and toasts raised by the handler are posted work, so they only exist after
        // settling.
        settle();
    }

    /**
     * state is fixed at 0. In the heartbeat test, alert_type 2 with need_stop 0 gives a long
     * notice, and alert_type 1 with need_stop 1 gives a toast and stops the heartbeat. force_quit
     * is sent as a string.
     */
    private static JSONObject play(int alertType, String tips, int needStop, String forceQuit) throws Exception {
        return new JSONObject().put("state", 0).put("alert_type", alertType).put("alert_tips", tips)
                .put("need_stop", needStop).put("force_quit", forceQuit);
    }

    @Test
    public void realNamePromptAfterLogin() {
        initSdk();
        // The route is set after init but before register, so the post-login wall fetch sees
        // isNeedAuth "1".
        routeWall("1", 0);
        register();

        Dialog prompt = shownDialog();
        assertTrue(prompt instanceof OkRealNameDialog);
        assertTrue(prompt.isShowing());
        // With auth required, the form hides its close icon and cannot be cancelled, so the player
        // cannot dismiss it.
        assertEquals(View.GONE, view(prompt, "ok_real_name_close_iv").getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("1", DataCacheHandler.getWallData().getNeedAuth());
        assertTrue(HeartbeatModel.getInstance().isRunning());
        // Index 1 is the second getInfo request, which must carry the newly registered name.
        assertEquals(USER, server.requests(WALL).get(1).param("username"));
    }

    @Test
    public void guestNoticeWhenWallAsks() {
        initSdk();
        // status 2 (neither 0 nor 1) asks for the guest notice, which comes before any real-name prompt.
        server.route(WALL, r -> StubServer.ok(new JSONObject()
                .put("conf", new JSONObject().put("interval", 5).put("isNeedAuth", "1"))
                .put("user", new JSONObject().put("username", r.param("username")).put("status", 2))));
        // A guest login triggers the wall fetch whose user status is 2.
        loginAsGuest();

        Dialog notice = shownDialog();
        assertTrue(notice instanceof OkInfoLongDialog);
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, "ok_dialog_guest_content")),
                ((TextView) view(notice, "tv_ct_long")).getText().toString());
        // The bind dialog is still showing underneath the notice.
        assertTrue(OkBindDialog.getInstance().isShowing());
        click(notice, "dialog_ok");
        // After the guest notice is confirmed, no real-name form follows, even though isNeedAuth
        // is "1".
        assertFalse(OkRealNameDialog.getInstance().isShowing());
    }

    @Test
    public void realNameReminderAfterInit() {
        // The route precedes init, so the init-time fetch already sees isAddictionAlert 1 and the
        // reminder appears with no login at all.
        routeWall("0", 1);
        initSdk();

        Dialog reminder = shownDialog();
        assertTrue(reminder instanceof OkInfoLongDialog);
        assertEquals(activity.getString(ResourceUtils.getStringId(activity, "ok_dialog_real_name_content")),
                ((TextView) view(reminder, "tv_ct_long")).getText().toString());
        click(reminder, "dialog_ok");
        Dialog form = shownDialog();
        assertTrue(form instanceof OkRealNameDialog);
        assertTrue(form.isShowing());
        // Reached from the reminder, the form shows its close icon, unlike the mandatory form in
        // the first test.
        assertEquals(View.VISIBLE, view(form, "ok_real_name_close_iv").getVisibility());
    }

    @Test
    public void heartbeatNoticeLeadsToRealNameThenStops() throws Exception {
        initSdk();
        register();
        // Waiting for the first scheduled allow-play request shows that the heartbeat is running
        // before ticks are replayed by hand.
        await(() -> !server.requests(PLAY).isEmpty());
        settle();

        beat(play(2, "今日游戏时间已用完", 0, "1"));
        Dialog notice = shownDialog();
        assertTrue(notice instanceof OkInfoLongDialog);
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals("今日游戏时间已用完", ((TextView) view(notice, "tv_ct_long")).getText().toString());
        // Not verified: the notice leads to the real-name form, which cannot be closed.
        click(notice, "dialog_ok");
        Dialog form = shownDialog();
        assertTrue(form instanceof OkRealNameDialog);
        assertTrue(form.isShowing());
        assertFalse(shadowOf(form).isCancelable());
        // The heartbeat keeps running while the mandatory form is open; only the need_stop answer
        // below stops it.
        assertTrue(HeartbeatModel.getInstance().isRunning());

        beat(play(1, "防沉迷检测已结束", 1, "0"));
        assertEquals("防沉迷检测已结束", ShadowToast.getTextOfLatestToast());
        assertFalse(HeartbeatModel.getInstance().isRunning());
    }

    @Test
    public void exitGameDialogCancelKeepsTheGame() {
        initSdk();
        // The exit dialog's OK button is not pressed, so the activity stays alive.
        OkCommonSdk.getInstance().showExitGameDialog(activity);
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof OkInfoDialog);
        assertEquals("确定要退出游戏吗？", ((TextView) view(dialog, "ok_tv")).getText().toString());

        // OK is not tapped: it ends the process.
        click(dialog, "dialog_cancel");
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());

        // The dialog reports cancel (button or back key) as a failure to its callback.
        Echo<Void> echo = new Echo<Void>() { };
        OkInfoDialog own = new OkInfoDialog(activity, "退出？", echo);
        own.show();
        click(own, "dialog_cancel");
        // The dialog is shown again because the cancel click closed it; the back key then adds the
        // second failure, for a count of 2.
        own.show();
        own.onBackPressed();
        settle();
        assertEquals(2, echo.failures);
        assertTrue(echo.successes.isEmpty());
    }

    @Test
    public void ageTipInTitleBar() {
        // The init answer carries the age tip's icon URL and text, so the route must be set before
        // initSdk.
        server.route("api.sdkservice.example/v2/user/init", r -> StubServer.ok(new JSONObject()
                .put("age_limit_tips", new JSONObject().put("icon", "https://sdk.example/image/age16.png")
                        .put("content", "本游戏适合16岁以上用户"))));
        initSdk();
        // The phone-login page's title bar hides its close button; the tip takes its place.
        OkCommonSdk.getInstance().login(activity, new Echo<ResponseLoginData>() { });
        Dialog login = shownDialog();
        click(login, "msg_code_login_btn");
        // The icon is visible only after its image has been fetched, so the test waits for that
        // request before checking the title bar.
        await(() -> !server.requests("sdk.example/image/age16.png").isEmpty());

        OkTitleView title = view(login, "ok_code_login_title");
        View icon = title.findViewById(ResourceUtils.getId(activity, "ok_title_close_img"));
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Tapping the icon opens a long dialog with the tip text from the init answer.
        icon.performClick();
        settle();
        Dialog tip = shownDialog();
        assertTrue(tip instanceof OkInfoLongDialog);
        assertTrue(tip.isShowing());
        assertEquals("本游戏适合16岁以上用户", ((TextView) view(tip, "tv_ct_long")).getText().toString());
    }
}
