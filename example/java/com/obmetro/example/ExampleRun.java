/*
 * Plays a scripted run of the example game under Robolectric: it starts the stub server, builds
 * GameActivity, then uses each SDK feature in turn by calling the activity's methods and acting on
 * the SDK's dialogs through their resource ids. Progress is tracked in the activity's results
 * list, which both the game's callbacks and the Framework listener append to, and waitFor polls
 * that list by prefix. Each wait idles the main looper by hand through await and settle, so work
 * posted to it gets run. The order matters: login comes before the role reports and pay, and the
 * real-name form comes before pay.
 */
package com.obmetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.ChargeResult;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.listener.OnThirdSdkListener;
import com.obmebex.sdkall.sdk.request.QYRequest;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the example game under Robolectric, with the back-end stand-in running, and plays it: the
 * player's taps on the SDK's screens, then the outer framework's calls on the plug-in. Each result
 * is printed. Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * The activity under test; the Framework listener also writes into its results list, so
     * waitFor sees lines from both halves of the run.
     */
    private GameActivity game;

    @Test
    public void play() {
        // Started before the activity is built and stopped as the last step of play.
        StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Granted before the first SDK call below.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        System.out.println("== the game calls OkCommonSdk ==");

        game.initSdk();
        waitFor("init");

        game.login();
        // Login opens a dialog that the run switches to the register page to create a new account,
        // and the plug-in login later reuses the same name and password.
        Dialog login = dialog();
        click(login, "ok_register_account_type");
        type(login, "ok_account_register_username_et", "hero2024");
        type(login, "ok_account_register_pwd_et", "pass2024");
        type(login, "ok_account_register_confirm_pwd_et", "pass2024");
        click(login, "ok_account_register_btn");
        waitFor("login");

        game.reportRoles();

        // Paying needs a verified player: the player fills the real-name form of the user center.
        game.openUserCenter();
        click(dialog(), "user_center_real_name_item");
        Dialog realName = dialog();
        type(realName, "ok_real_name_et", "张三");
        type(realName, "ok_identity_card_num_et", "110101199003071234");
        click(realName, "ok_real_name_ok_btn");
        // The SDK asks the game wall again after the form; paying waits for that answer.
        await(() -> !realName.isShowing() && DataCacheHandler.getWallData().isVerified());
        dialog().dismiss();

        // The uid kept by the login callback goes into this order.
        game.pay("com.blzlm.ky6", "G1001");
        followPayPage();
        waitFor("pay");

        game.getH5Url();
        waitFor("getH5Url");

        game.initAds();
        waitFor("initAd");
        game.loadAd("0");
        // loadAd takes no callback, so readiness is polled until isAdReady returns true.
        await(() -> com.obmetro.common.OkCommonSdk.getInstance().isAdReady("0"));
        game.checkAd("0");
        game.showAd("0");
        // The showAd result is awaited only after the ad has played and been closed.
        watchAd();
        waitFor("showAd 0");

        game.openCustomerService();
        // Robolectric records the intent instead of starting the activity, and this reads it back.
        Intent chat = shadowOf(game).getNextStartedActivity();
        System.out.println("  customer service window: " + chat.getComponent().getShortClassName());

        game.showExitDialog();
        // Cancel is clicked so the run goes on past the exit prompt.
        click(dialog(), "dialog_cancel");

        game.logout();
        waitFor("logOut");

        System.out.println("== the outer framework drives the plug-in QYRequest ==");
        // Second half: the same SDK reached through the plug-in entry point, with results going to
        // Framework instead of the game's echo callbacks.
        QYRequest plugin = QYRequest.getInstance(game);
        Framework framework = new Framework();
        plugin.setTargetsdkListener(framework);
        plugin.doThridInit(framework);
        // The prefix is spelled as the listener method is, so it must match that spelling exactly.
        waitFor("onInitSucces");

        plugin.doThirdLogin(framework);
        // This login shows the ordinary login page, filled with the account registered in the
        // first half.
        login = dialog();
        type(login, "ok_login_user_et", "hero2024");
        type(login, "ok_login_pwd_et", "pass2024");
        click(login, "ok_login_button");
        waitFor("onLoginSuccess");

        plugin.sdkRoleInfo(new RoleInfos(1, "s1", "一区", "r1001", "勇者", "3", "0", "100"));
        // sdkRoleInfo reports to no listener, so the run only settles the looper before printing.
        settle();
        System.out.println("  sdkRoleInfo -> role login reported");

        ChargeResult charge = new ChargeResult();
        charge.orderId = "G2002";
        plugin.doThirdPay(new QYPayInfo(6), charge, framework);
        followPayPage();
        // The pay page is left by cancel, so this step waits for onPayFail rather than
        // onPaySuccess.
        waitFor("onPayFail");

        plugin.doThridLogout(framework);
        waitFor("onLogoutSuccess");
        StubServer.stop();
    }

    /** The listener the outer framework gives the plug-in. */
    private class Framework implements OnThirdSdkListener {
        private void report(String line) {
            game.results.add(line);
            System.out.println("framework <- " + line);
        }

        public void onInitSucces() { report("onInitSucces"); }
        public void onInitFail(String msg, int code) { report("onInitFail " + msg + " " + code); }
        public void onLoginSuccess(CallbackInfo info) { report("onLoginSuccess userId=" + info.userId); }
        public void onLoginFail(String msg, int code) { report("onLoginFail " + msg + " " + code); }
        public void onLogoutSuccess() { report("onLogoutSuccess"); }
        public void onLogoutFail(String msg, int code) { report("onLogoutFail " + msg + " " + code); }
        public void onPaySuccess(String orderId) { report("onPaySuccess " + orderId); }
        public void onPayFail(String msg, int code) { report("onPayFail " + msg + " " + code); }
    }

    /**
     * The pay page offers channels as okgamepay: links; the stand-in's cashier page then shows the
     * order unpaid and offers only the way back (okgamepayover:cancel), which the player takes.
     */
    private void followPayPage() {
        // Searches every shown dialog, not only the latest, and returns the web view of one still
        // showing; await retries while this gives null.
        WebView web = (WebView) await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && view(shown, "ok_webview") != null) {
                    return view(shown, "ok_webview");
                }
            }
            return null;
        });
        // Waits until the page has loaded a first url before simulating taps on it.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Calls the web view client directly, as a tap on the first channel link would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "okgamepay:1");
        // The cashier page must have loaded before the cancel link is followed.
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("https://sdk.example/pay/"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "okgamepayover:cancel");
    }

    /** The video plays to the end of its countdown, then the player closes it. */
    private void watchAd() {
        Dialog ad = dialog();
        VideoView video = (VideoView) view(ad, "ok_ad_video");
        // The video is never really prepared here, so the listener the SDK set is called by hand
        // with a blank player.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Moves the main looper's clock on by 20 s so that timed work, such as the countdown,
        // reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        click(ad, "ok_ad_close");
    }

    /**
     * Blocks until a results line starts with call; because it matches a prefix, "pay" finds "pay
     * -> onFail" as well as "pay -> onSuccess(...)".
     */
    private void waitFor(String call) {
        await(() -> {
            for (String line : game.results) {
                if (line.startsWith(call)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs the game's main looper until done gives a value other than null or false. */
    private static <T> T await(Callable<T> done) {
        // 30 s wall-clock limit; each round idles the looper, then sleeps 20 ms so background
        // threads can post their answers.
        long end = System.currentTimeMillis() + 30000;
        try {
            T value;
            // Both null and Boolean false count as not done, so the same helper serves boolean
            // checks and lookups that return an object.
            while ((value = done.call()) == null || Boolean.FALSE.equals(value)) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the example got no answer in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A settle pass after success lets work queued by the answer run before the next step.
            settle();
            return value;
        } catch (Exception e) {
            // The timeout AssertionError is an Error and passes through unwrapped; checked and
            // runtime exceptions, including an interrupted sleep, are wrapped here.
            throw new AssertionError(e);
        }
    }

    private static void settle() {
        // Fifteen rounds of idle plus a 20 ms sleep, about 300 ms, give background work time to
        // post back when there is no condition to wait on.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog dialog, String idName) {
        // Ids are looked up by name at run time through ResourceUtils, as the SDK's dialogs do.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), idName));
    }

    private static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    private static void click(Dialog dialog, String idName) {
        // Settles after every click so that a dialog opened by the click is present for the next
        // dialog() call.
        view(dialog, idName).performClick();
        settle();
    }
}
