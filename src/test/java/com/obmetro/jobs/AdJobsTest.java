/*
 * Exercises the ad part of the SDK against the stub server and Robolectric's shadows: init,
 * preloading a placement, readiness, showing a video ad, game ad logs, and AdActivity started from
 * intent extras. Most tests call initAd first, which waits for exactly one success, and then watch
 * the request log and the recorded events for the pixels the SDK sends. Playback is simulated:
 * playToEnd fires the video view's prepared listener and advances the main looper by hand, and tap
 * sends a raw touch, so no real media plays. Placements are passed as strings such as "0" and "1",
 * and readiness is tracked for each one separately.
 */
package com.obmetro.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.ad.AdActivity;
import com.obmetro.sdk.ad.dialog.VideoAdDialog;
import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ad init, preload, readiness, video ad, ad log, ad activity. */
public class AdJobsTest extends SdkTestCase {

    private static final String VIDEO_1 = "https://sdk.example/video/1.mp4";

    private void initAd() {
        Echo<Void> echo = new Echo<Void>() { };
        OkCommonSdk.getInstance().initAd(activity, echo);
        await(echo::done);
        // Exactly one success is expected, so a second call of the callback would fail this check.
        assertEquals(1, echo.successes.size());
    }

    private boolean videoFetched(String path) {
        // Matches on the request path only, so a request for that path counts as a fetch whatever
        // its host.
        return server.requests().stream().anyMatch(r -> r.getPath().equals(path));
    }

    /** Fires the player's prepared callback and lets the 15-second countdown run out. */
    private static void playToEnd(VideoAdDialog dialog) {
        VideoView video = view(dialog, "ok_ad_video");
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // One second after preparation the countdown label must be showing and ok_apk_detail must
        // be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, view(dialog, "ok_ad_tx").getVisibility());
        assertEquals(View.GONE, view(dialog, "ok_apk_detail").getVisibility());
        // Fifteen more seconds run the countdown out, after which the two views swap visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, view(dialog, "ok_ad_tx").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "ok_apk_detail").getVisibility());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1), with no ACTION_DOWN before it, is enough for the video
        // view to count a tap in these tests.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void initAdLoadsConfigAndSendsPixel() {
        initAd();
        StubRequest request = server.requests("service.example/v2/ad/heavyGameSupply").get(0);
        assertEquals("1001", request.param("gameid"));
        assertEquals("2001", request.param("adid"));
        await(() -> server.events().contains("OkAdSDK&ad_state=initSuccess"));
    }

    @Test
    public void loadAdCachesTheServersVideo() {
        initAd();
        OkCommonSdk.getInstance().loadAd("0");
        // Readiness for placement 0 comes with a download: the first server video was fetched and
        // the second was not.
        await(() -> OkCommonSdk.getInstance().isAdReady("0"));
        assertTrue(videoFetched("/video/1.mp4"));
        assertFalse(videoFetched("/video/2.mp4"));
    }

    @Test
    public void adReadyOnlyOnceCached() {
        initAd();
        // Nothing is cached before loadAd, so placement 0 is not ready; loading placement 1 still
        // leaves 0 not ready, which shows that readiness is kept per placement.
        assertFalse(OkCommonSdk.getInstance().isAdReady("0"));
        OkCommonSdk.getInstance().loadAd("1");
        await(() -> OkCommonSdk.getInstance().isAdReady("1"));
        assertFalse(OkCommonSdk.getInstance().isAdReady("0"));
    }

    @Test
    public void showVideoAdCountdownCloseAndError() {
        initAd();
        // The orientation is saved so that the test can check that closing the ad restores it.
        int orientation = activity.getRequestedOrientation();
        Echo<String> echo = new Echo<String>() { };
        OkCommonSdk.getInstance().showAd(activity, "0", echo);
        VideoAdDialog dialog = (VideoAdDialog) shownDialog();
        String path = shadowOf((VideoView) view(dialog, "ok_ad_video")).getVideoPath();
        // The player gets a loopback URL whose path carries the remote path URL-encoded, not the
        // remote URL itself.
        assertTrue(path, path.matches("http://127\\.0\\.0\\.1:\\d+/.*video%2F1\\.mp4"));
        dialog.onBackPressed();
        assertTrue("back key skips the ad", dialog.isShowing());
        // The tap opens the ad's H5 link as a new activity and sends the onClick pixel with the ad
        // id and the placement.
        tap(view(dialog, "ok_ad_video"));
        assertEquals("https://sdk.example/h5/1001", shadowOf(activity).getNextStartedActivity().getDataString());
        await(() -> server.events().contains("OkAdSDK&ad_state=onClick&ad_adid=2001&ad_node=0"));
        playToEnd(dialog);
        click(dialog, "ok_ad_close");
        // Closing after the countdown reports "dismiss" through onSuccess, not as a failure.
        assertEquals("dismiss", echo.successes.get(0));
        assertFalse(dialog.isShowing());
        assertEquals(orientation, activity.getRequestedOrientation());
        await(() -> server.events().contains("OkAdSDK&ad_state=showAdOk&ad_adid=2001&ad_node=0"));

        Echo<String> failed = new Echo<String>() { };
        OkCommonSdk.getInstance().showAd(activity, "1", failed);
        Dialog second = shownDialog();
        // The values 1 and -1004 are MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO. A
        // player error counts as one failure and closes the dialog.
        shadowOf((VideoView) view(second, "ok_ad_video")).getOnErrorListener().onError(new MediaPlayer(), 1, -1004);
        assertEquals(1, failed.failures);
        assertFalse(second.isShowing());
    }

    @Test
    public void logAdSendsGameAdPixel() {
        initAd();
        // The string is appended to the gameAd event exactly as given.
        OkCommonSdk.getInstance().logAd("level=3");
        await(() -> server.events().contains("OkAdSDK&ad_state=gameAd&level=3"));
    }

    /** Serializable callback for AdActivity; it outlives the copy made by the Parcel. */
    static class SavedEcho implements OkCallBackEcho<String> {
        /**
         * The list is static because the callback AdActivity calls is not the instance the test
         * created. The test clears it first, since static state carries over between tests.
         */
        static final List<String> RESULTS = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            RESULTS.add(data);
        }
    }

    @Test
    public void adActivityPlaysAdFromExtras() {
        SavedEcho.RESULTS.clear();
        Bundle extras = new Bundle();
        extras.putString("url", VIDEO_1);
        extras.putSerializable("OkAdBean", new AdItem("", VIDEO_1, "https://sdk.example/h5/1001", true, 15, 0, "2001"));
        extras.putSerializable("OkCallBackEcho", new SavedEcho());
        // Extras cross processes as a Parcel: the Serializable ones must survive it.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        parcel.setDataPosition(0);
        // Reading with the test's class loader lets the Bundle find SavedEcho when it deserializes
        // the extras.
        Bundle delivered = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        AdActivity ad = Robolectric.buildActivity(AdActivity.class,
                new Intent(activity, AdActivity.class).putExtras(delivered)).setup().get();
        VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
        assertEquals(VIDEO_1, shadowOf((VideoView) view(dialog, "ok_ad_video")).getVideoPath());
        // A tap sends the click pixel and opens the ad's link.
        tap(view(dialog, "ok_ad_video"));
        assertEquals("https://sdk.example/h5/1001", shadowOf(ad).getNextStartedActivity().getDataString());
        await(() -> server.events().contains("OkAdSDK&ad_state=onClick&ad_adid=2001&ad_node=0"));
        playToEnd(dialog);
        click(dialog, "ok_ad_close");
        assertEquals("dismiss", SavedEcho.RESULTS.get(0));
        assertTrue("the ad activity stays over the game", ad.isFinishing());
    }
}
