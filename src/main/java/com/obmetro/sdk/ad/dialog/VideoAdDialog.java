package com.obmetro.sdk.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.MessageUtils;

/**
 * Plays one video ad with a countdown, then shows a detail panel; close or error restores
 * orientation and reports to the callback.
 */
public class VideoAdDialog extends Dialog {
    private String videoPath;
    /**
     * These fields are package-visible so the player and timer listeners in this package can read
     * and set them.
     */
    boolean timeUp;
    boolean countdownStarted;
    int remainingSeconds;
    VideoView videoView;
    TextView countdownView;

    private Activity activity;
    private int savedOrientation;
    private int targetOrientation;
    private OkCallBackEcho<String> callback;
    private boolean orientationChanged;
    private OkAdDot dot;

    /**
     * Orientation is saved before the views are built, so play() can compare it with the ad's
     * target.
     */
    public VideoAdDialog(Activity activity, String videoPath, AdItem item, OkAdDot dot, OkCallBackEcho<String> callback) {
       super(activity, android.R.style.Theme_Light_NoTitleBar);
        this.activity = activity;
        this.videoPath = videoPath;
        this.dot = dot;
        this.callback = callback;
        saveOrientation();
        initViews(item);
        // The ad ends only by the close button (after the countdown) or a player error, which
        // restore the orientation and tell the callback; the back key would skip both.
        setCancelable(false);
}

    /**
     * Changes orientation only when play() found the target differs from the saved one; close
     * restores the saved value through the same flag.
     */
    private void setOrientation(int targetOrientation) {
        if (orientationChanged) {
            activity.setRequestedOrientation(targetOrientation);
        }
    }

    /**
     * The timer ticks each second for adDuration seconds, e.g. 15 gives 15000 ms; the dismiss
     * listener is set here, so a dialog that never prepared has no timer to cancel.
     */
    final void startCountdown(TextView countdownView, int adDuration) {
        CountDownTimer countdownTimer = new OkVideoDialog$5(this, adDuration * 1000, 1000L, countdownView);
        countdownTimer.start();
        this.countdownStarted = true;
        countdownView.setVisibility(View.VISIBLE);
        setOnDismissListener(new OkVideoDialog$6(this, countdownTimer));
    }

    private void initViews(AdItem item) {
        setContentView(ResourceUtils.getLayoutId(activity.getBaseContext(), "ok_video_layout"));
        this.videoView = (VideoView)this.findViewById(ResourceUtils.getId(this.activity, "ok_ad_video"));
        this.countdownView = (TextView)this.findViewById(ResourceUtils.getId(this.activity, "ok_ad_tx"));
        this.videoView.setOnPreparedListener(new OkVideoDialog$1(this, item));
        this.videoView.setOnCompletionListener(new OkVideoDialog$2(this));
        this.videoView.setOnTouchListener(new OkVideoDialog$3(this, item));
        this.videoView.setOnErrorListener(new OkVideoDialog$4(this));
        // 0 = landscape, 1 = portrait
        int orientation = item.isLandscape() ? 0 : 1;
        this.targetOrientation = orientation;
        bindDetail(item);
    }

    /**
     * Reports the click through dot before opening the jump link; an empty link only shows a
     * toast.
     */
    final void onAdClick(AdItem item) {
        this.dot.executeTask("OkAdSDK&ad_state=onClick&ad_adid=" + item.getAdId() + "&ad_node=" + item.getNode());
        if(TextUtils.isEmpty(item.getJumpUrl())){
            MessageUtils.showMessage(activity,"Jump failure");
        }else{
            Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(item.getJumpUrl()));
            activity.startActivity(intent);
        }
    }

    /**
     * The detail panel starts hidden and appears only when the countdown finishes.
     */
    private void bindDetail(AdItem item) {
        View detail = this.findViewById(ResourceUtils.getId(this.activity, "ok_apk_detail"));
        detail.setVisibility(View.GONE);
        ImageView detail_iv = (ImageView)detail.findViewById(ResourceUtils.getId(this.activity, "ok_apk_detail_iv"));
        Glide.with(this.activity).load(item.getImage()).into(detail_iv);
        TextView close = (TextView)detail.findViewById(ResourceUtils.getId(this.activity, "ok_ad_close"));
        detail_iv.setOnClickListener(new OkVideoDialog$7(this, item));
        close.setOnClickListener(new OkVideoDialog$8(this));
    }

    private void saveOrientation() {
        this.savedOrientation = this.activity.getRequestedOrientation();
        OkLogger.d("save ScreenOrientation " + this.savedOrientation);
    }

    final void showDetail() {
        this.findViewById(ResourceUtils.getId(this.activity, "ok_apk_detail")).setVisibility(View.VISIBLE);
    }


    /**
     * targetOrientation is set by the constructor, so the orientation check is valid here;
     * playback starts right after show().
     */
    public void play() {
        if (this.targetOrientation != this.savedOrientation) {
            this.orientationChanged = true;
        }

        this.setOrientation(this.targetOrientation);
        OkLogger.d("本地代理视频: " + this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        this.show();
        this.videoView.start();
    }

    public void close() {
        // Restores the orientation saved at construction before reporting "dismiss" to the
        // callback.
        setOrientation(this.savedOrientation);
        if (callback != null) {
            callback.onSuccess("dismiss");
        }
        super.dismiss();
    }

    /**
     * Same teardown as close, but reports failure; the player error listener uses it.
     */
    public void closeWithFailure() {
        setOrientation(this.savedOrientation);
        if (callback != null) {
            callback.onFail();
        }
        super.dismiss();
    }

}
