/*
 * Base class for the SDK tests. Before and after each test it resets the SDK's process-wide state
 * by reflection, then starts and resets the stub server and builds a new Robolectric activity that
 * has the phone-state permission. The SDK does its network work off the main thread and posts
 * results to the main looper, so await and settle repeatedly run that looper. await waits for a
 * condition and settle waits a fixed time. The dialog helpers find views by resource name and
 * click them, and the flow helpers use them to run login and registration through the real login
 * dialog.
 */
package com.obmetro.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obmebex.sdkall.sdk.request.QYRequest;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.plugin.ad.AdSdkManager;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.model.wall.HeartbeatModel;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.NotificationHelper;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.obmetro.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: a fresh game activity, the SDK's process-wide state cleared, and the
 * back-end stand-in running on 127.0.0.1:443.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    /** Account of the stand-in server's registration, made by {@link #register}. */
    protected static final String USER = "player01";
    /**
     * The password register types twice; it is also used as the plain password whose MD5 digest
     * the request body must carry.
     */
    protected static final String PASSWORD = "secret88";

    protected StubServer server;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // Sends Android log output to the console so that SDK logs appear in the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // The reset runs before the server starts, so statics left by an earlier test class cannot
        // reach this test.
        resetSdk();
        server = StubServer.start();
        // Clears the routes and recorded requests left by earlier tests, so counts such as
        // requests(...).size() start at zero.
        server.reset();
        // setup takes the activity through create, start and resume, so dialogs can attach to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The player allows the phone-state permission the SDK asks for at init.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopGame() throws Exception {
        resetSdk();
    }

    /** Clears the static state the SDK keeps between calls, as a new process would have it. */
    private static void resetSdk() throws Exception {
        // Scheduled work is cancelled first so that it cannot refill the statics after they are
        // cleared.
        LoginModel.cancelDailyTask();
        HeartbeatModel.getInstance().cancel();
        // Only non-final statics are reset; state held in final static fields survives.
        clearStatics(OkCommonSdk.class, AdSdkManager.class, CommonOkAdSdk.class, QYRequest.class,
                DataCacheHandler.class, OkPayOrderStatusHandler.class, HeartbeatModel.class,
                OkQiyuSdk.class, RebateManager.class, OkBindDialog.class, OkRealNameDialog.class,
                NotificationHelper.class, OkUserInfoDbHelper.class, OkPayOrderDBHandler.class);
        Holder.getInstance().setActivity(null);
        // The dialog handler is a singleton whose instance fields persist between tests, so they
        // are emptied in place.
        clearFields(DialogHandler.getInstance());
    }

    private static void clearStatics(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    f.setAccessible(true);
                    // Only boolean, int and long get a primitive default; every other type gets
                    // null. The listed classes are therefore expected to have no non-final statics
                    // of other primitive types, since null cannot be set on a primitive.
                    f.set(null, defaultValue(f.getType()));
                }
            }
        }
    }

    private static void clearFields(Object o) throws Exception {
        for (Field f : o.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                // Collection fields are emptied even when final; a null field fails the instanceof
                // check and goes to the else branch, where it is reset only if not final.
                if (f.get(o) instanceof java.util.Collection) {
                    ((java.util.Collection<?>) f.get(o)).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(o, defaultValue(f.getType()));
                }
            }
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }

    /** Runs the main looper until the condition holds (requests run on their own threads). */
    protected static <T> T await(Callable<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T value = condition.call();
                // A value counts as met when it is non-null and not Boolean.FALSE. A Boolean
                // condition therefore waits for true, and an object condition, such as a dialog
                // lookup, waits for non-null.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
        return null;
    }

    /** Lets pending work finish: requests in flight, then the main looper. */
    protected static void settle() {
        // A fixed 300 ms of about 15 idle-and-sleep rounds, with no condition, so a result that
        // arrives later is missed.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A callback that records what reaches it. */
    public static class Echo<T> implements OkCallBackEcho<T> {
        public final List<T> successes = new ArrayList<>();
        public int failures;

        @Override
        public void onSuccess(T data) {
            successes.add(data);
        }

        @Override
        public void onFail() {
            failures++;
        }

        /**
         * True once either callback has fired at least once.
         */
        public boolean done() {
            return !successes.isEmpty() || failures > 0;
        }
    }

    /** Initialises the SDK through the facade and waits for its success. */
    protected void initSdk() {
        Echo<Void> echo = new Echo<>();
        OkCommonSdk.getInstance().init(activity, new OkInitEntity(), echo);
        await(echo::done);
        // The game's callback must have seen no failure.
        assertTrue("init failed", echo.failures == 0);
        settle();
    }

    /** The dialog the SDK shows last. */
    protected static Dialog shownDialog() {
        // Robolectric's latest dialog may already be dismissed; the helpers use it right after the
        // action that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** A view of the shown dialog, found by its resource name. */
    protected static <V extends View> V view(Dialog dialog, String idName) {
        // The id is looked up by name from the dialog's context, and the view is searched only
        // inside that dialog.
        V v = dialog.findViewById(ResourceUtils.getId(dialog.getContext(), idName));
        assertNotNull("no view " + idName, v);
        return v;
    }

    protected static void type(Dialog dialog, String idName, String text) {
        TextView v = view(dialog, idName);
        v.setText(text);
    }

    protected static void click(Dialog dialog, String idName) {
        View v = view(dialog, idName);
        // performClick returns true only when a click listener is set, so a view without one fails
        // here.
        assertTrue(idName + " not clickable", v.performClick());
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The password column of the saved account row of this uid, or null. */
    protected static String savedPassword(String uid) {
        try (android.database.Cursor c = OkUserInfoDbHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT password FROM account WHERE uid = ?", new String[]{uid})) {
            // Returns null when no row matches; the try block closes the cursor.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Logs in from the login screen as a guest and returns what the game receives. */
    protected ResponseLoginData loginAsGuest() {
        Echo<ResponseLoginData> echo = new Echo<>();
        OkCommonSdk.getInstance().login(activity, echo);
        click(shownDialog(), "guest_or_one_key_login_btn");
        await(echo::done);
        settle();
        // If the login failed, this throws instead of returning null.
        return echo.successes.get(0);
    }

    /** Registers USER/PASSWORD from the login screen and returns what the game receives. */
    protected ResponseLoginData register() {
        Echo<ResponseLoginData> echo = new Echo<>();
        OkCommonSdk.getInstance().login(activity, echo);
        Dialog login = shownDialog();
        // Switches the login dialog to its registration form before the fields are filled.
        click(login, "ok_register_account_type");
        type(login, "ok_account_register_username_et", USER);
        type(login, "ok_account_register_pwd_et", PASSWORD);
        type(login, "ok_account_register_confirm_pwd_et", PASSWORD);
        click(login, "ok_account_register_btn");
        await(echo::done);
        settle();
        return echo.successes.get(0);
    }
}
