/*
 * Robolectric tests start the SDK at OkCommonSdk and watch its effects: requests recorded by the
 * server, DataCacheHandler's cached state, shown dialogs, and log lines under the "CommonOkAdSdk"
 * tag. These cover init ordering, one-time activation reports, crash forwarding, permission
 * answers, lifecycle forwarding and logout. adEvents turns the ad log into a list of event names
 * by taking the first word of each line. The log already holds an "init" entry before any test
 * body runs, so the expected event lists start with it.
 */
package com.obmetro.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Init, reports, crash, permissions, lifecycle and logout, started at OkCommonSdk against the stand-in server. */
public class InitJobsTest extends SdkTestCase {

    /**
     * Activation of the device, report of the first login, and the init call whose answer the SDK
     * caches.
     */
    private static final String ACTIVATE = "api.sdkservice.example/sdk/?ct=user&ac=activate";
    private static final String ACTIVATE_LOGIN = "api.sdkservice.example/sdk/?ct=user&ac=activateLogin";
    private static final String INIT = "api.sdkservice.example/v2/user/init";

    /** Init answers the game once the server's config is cached; login opens only then. */
    @Test
    public void initReachesTheGame() {
        OkCommonSdk.getInstance().login(activity, new Echo<ResponseLoginData>() { });
        // A login attempted before init opens no dialog at all.
        assertNull("login before init", ShadowDialog.getLatestDialog());

        Echo<Void> echo = new Echo<Void>() { };
        // An empty OkInitEntity is enough; the echo records one success or failure once init
        // completes.
        OkCommonSdk.getInstance().init(activity, new OkInitEntity(), echo);
        await(echo::done);

        assertEquals(1, echo.successes.size());
        assertEquals(0, echo.failures);
        StubRequest init = server.requests(INIT).get(0);
        // The init request must carry the game id and platform parameters.
        assertEquals("1001", init.param("gameid"));
        assertEquals("okgame", init.param("platform"));
        assertNotNull(DataCacheHandler.getResponseData());
        OkCommonSdk.getInstance().login(activity, new Echo<ResponseLoginData>() { });
        // After init, the same login call opens the account login dialog.
        assertTrue(shownDialog() instanceof OkLoginDialog);
    }

    /** The device and the first login are each reported once, with the device's OAID. */
    @Test
    public void activationIsReportedOnce() {
        initSdk();
        loginAsGuest();
        StubRequest device = server.requests(ACTIVATE).get(0);
        // The device activation must carry the stored OAID, and that value must not be empty.
        assertEquals(SharedPreferenceUtil.getOaId(activity), device.param("oaid"));
        assertFalse(device.param("oaid").isEmpty());
        assertEquals(1, server.requests(ACTIVATE_LOGIN).size());

        // Logging out, then running init and a guest login again, sends neither report a second
        // time; both counts stay at 1.
        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });
        initSdk();
        loginAsGuest();
        assertEquals(1, server.requests(ACTIVATE).size());
        assertEquals(1, server.requests(ACTIVATE_LOGIN).size());
    }

    /** An uncaught exception is reported to the server, then handed to the former handler. */
    @Test
    public void crashIsReported() {
        // A recording handler is installed before init so that the SDK's handler wraps it; the
        // finally block restores the original so later tests see the usual handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            initSdk();
            // After init, the default handler is the SDK's, so calling it simulates an uncaught
            // crash.
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom in game"));
            // await retries until the first crash report exists and returns its message parameter;
            // null means not yet.
            String message = await(() -> server.requests("api.sdkservice.example/sdk/?ct=crash").isEmpty()
                    ? null : server.requests("api.sdkservice.example/sdk/?ct=crash").get(0).param("message"));
            assertTrue(message, message.contains("IllegalStateException: boom in game"));
            // The earlier handler receives the exception exactly once after the report.
            assertEquals(1, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    /** The player answers the system's question; either answer reaches the game. */
    @Test
    public void permissionAnswerReachesTheGame() {
        // Slot 0 counts OkPermissionCallBack calls and slot 1 counts OkPermsCallback calls.
        final int[] calls = new int[2];
        OkCommonSdk.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                new OkPermissionCallBack() {
                    @Override
                    public void onPermission() {
                        calls[0]++;
                    }
                });
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, calls[0]);

        OkCommonSdk.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                new OkPermsCallback() {
                    @Override
                    public void onPermissions() {
                        calls[1]++;
                    }
                });
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(1, calls[1]);
        // The deny answer leaves slot 0 at 1, so each answer reaches only the callback of its own
        // request.
        assertEquals(1, calls[0]);
    }

    /** Lifecycle calls reach the ad statistics before init as after it; activation follows init. */
    @Test
    public void lifecycleIsForwarded() {
        OkCommonSdk sdk = OkCommonSdk.getInstance();
        sdk.onCreate(activity);
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        // "init" was logged before these calls; the four calls add startApp, onResume and onPause.
        assertEquals(listOf("init", "startApp", "onResume", "onPause"), adEvents());

        initSdk();
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onActivityResult(1, Activity.RESULT_OK, new Intent(), activity);
        sdk.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onDestroy(activity);
        // After init, activateApp appears. Of the later calls, only onResume and onPause add
        // events; restart, activity result, permission result, stop and destroy add none.
        assertEquals(listOf("init", "startApp", "onResume", "onPause", "activateApp", "onResume", "onPause"), adEvents());
    }

    /** The application starts the ad statistics; init, a new user's login and logout follow. */
    @Test
    public void adStatisticsFollowTheSession() {
        assertEquals(listOf("init"), adEvents());
        // The first ad log line comes from application start, and its message reports init=true.
        assertTrue(ShadowLog.getLogsForTag("CommonOkAdSdk").get(0).msg.contains("init=true"));

        initSdk();
        ResponseLoginData user = loginAsGuest();
        OkCommonSdk.getInstance().logOut(activity, new Echo<Void>() { });
        assertEquals(listOf("init", "activateApp", "setUserUniqueID", "registerEvent", "setUserUniqueID"),
                adEvents());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CommonOkAdSdk");
        // Index 2 is the first setUserUniqueID, sent with the guest's uid. Index 4 is the one sent
        // by logout, with uid=null.
        assertTrue(logs.get(2).msg.contains("uid=" + user.getUid()));
        assertTrue(logs.get(4).msg.contains("uid=null"));
    }

    /** Logout ends the session; the next login asks for an account again. */
    @Test
    public void logoutEndsTheSession() {
        initSdk();
        loginAsGuest();
        Echo<Void> echo = new Echo<Void>() { };
        OkCommonSdk.getInstance().logOut(activity, echo);
        assertEquals(1, echo.successes.size());
        // Logout succeeds once and clears the cached user id, so the next login shows the account
        // dialog, not the saved-account one.
        assertFalse(DataCacheHandler.hasUserId());
        OkCommonSdk.getInstance().login(activity, new Echo<ResponseLoginData>() { });
        assertTrue(shownDialog() instanceof OkLoginDialog);
    }

    /** The listener hears of a logout made in the SDK's user center. */
    @Test
    public void logoutListenerHearsUserCenterLogout() {
        initSdk();
        Echo<Void> listener = new Echo<Void>() { };
        // The listener is set before login and fires when the user center's logout item is
        // clicked.
        OkCommonSdk.getInstance().setLogoutListener(activity, listener);
        loginAsGuest();
        OkCommonSdk.getInstance().openUserCenter(activity);
        click(shownDialog(), "user_center_logout_item");
        assertEquals(1, listener.successes.size());
        assertFalse(DataCacheHandler.hasUserId());
    }

    /**
     * The first settle lets the permission request start its activity. The answer reuses the
     * requested names with a single result, which fits the single-permission requests made here,
     * and receiveResult routes it back as the system would.
     */
    private void answerPermission(int result) {
        settle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission question", asked);
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        settle();
    }

    /**
     * The event name is the text before the first space of each message, so every message under
     * this tag must contain a space, or substring throws.
     */
    private static List<String> adEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonOkAdSdk")) {
            events.add(item.msg.substring(0, item.msg.indexOf(' ')));
        }
        return events;
    }

    /**
     * Arrays.asList gives a fixed-size list, and List.equals compares it with ArrayList element by
     * element.
     */
    private static List<String> listOf(String... items) {
        return java.util.Arrays.asList(items);
    }
}
