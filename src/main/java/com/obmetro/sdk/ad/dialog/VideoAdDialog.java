/*
 * Plays a video ad full-screen in a dialog over a host activity, switching to the ad's orientation
 * while it runs and restoring the activity's earlier requested orientation when it closes. The
 * constructor records that orientation and wires the listeners, and play() then loads the video,
 * shows the dialog and starts playback. The first prepare starts a countdown of the item's
 * duration. Until the countdown ends, the completion listener restarts the video so it loops. When
 * it ends, the video pauses and a detail panel with the ad image and a close button appears. The
 * listener classes share state through the package-visible fields timeUp, countdownStarted and
 * remainingSeconds.
 */
package com.obmetro.sdk.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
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

public class VideoAdDialog extends Dialog {
    private String videoPath;
    /**
     * These fields are package-visible so the player and timer listeners below can read and set
     * them.
     */
    boolean timeUp;
    boolean countdownStarted;
    int remainingSeconds;
    VideoView videoView;
    TextView countdownView;

    private Activity activity;
    /**
     * The activity's requested orientation captured at construction, put back by close and
     * closeWithFailure.
     */
    private int savedOrientation;
    private int targetOrientation;
    private OkCallBackEcho<String> callback;
    /**
     * Set by play only when the ad's orientation differs from the saved one; while false,
     * setOrientation does nothing, so the activity's orientation is never touched.
     */
    private boolean orientationChanged;
    private OkAdDot dot;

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
     * Both play and the two close paths go through here, so the orientation is forced and later
     * restored only when play found a difference.
     */
    private void setOrientation(int targetOrientation) {
        if (orientationChanged) {
            activity.setRequestedOrientation(targetOrientation);
        }
    }

    /**
     * The timer fires every second for adDuration seconds; 15 gives 15000 ms. Setting
     * countdownStarted makes a later onPrepared seek instead of starting a second timer. The
     * dismiss listener cancels the timer, so its callbacks stop once the dialog is gone.
     */
    final void startCountdown(TextView countdownView, int adDuration) {
        CountDownTimer countdownTimer = new AdCountDownTimer(this, adDuration * 1000, 1000L, countdownView);
        countdownTimer.start();
        this.countdownStarted = true;
        countdownView.setVisibility(View.VISIBLE);
        setOnDismissListener(new TimerDismissListener(this, countdownTimer));
    }

    private void initViews(AdItem item) {
        // The layout and view ids are looked up by name at runtime through ResourceUtils rather
        // than through generated constants.
        setContentView(ResourceUtils.getLayoutId(activity.getBaseContext(), "ok_video_layout"));
        this.videoView = (VideoView)this.findViewById(ResourceUtils.getId(this.activity, "ok_ad_video"));
        this.countdownView = (TextView)this.findViewById(ResourceUtils.getId(this.activity, "ok_ad_tx"));
        this.videoView.setOnPreparedListener(new PreparedListener(this, item));
        this.videoView.setOnCompletionListener(new CompletionListener(this));
        this.videoView.setOnTouchListener(new AdTouchListener(this, item));
        this.videoView.setOnErrorListener(new ErrorListener(this));
        this.targetOrientation = item.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        bindDetail(item);
    }

    /**
     * Touches on the video and taps on the detail image both end up here. The click event with the
     * ad id and node is reported through the dot first. The jump URL is then opened with an
     * ACTION_VIEW intent, or a message is shown when it is empty.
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
     * The detail panel starts hidden and is revealed only by showDetail when the countdown
     * finishes. Its image is loaded asynchronously with Glide.
     */
    private void bindDetail(AdItem item) {
        View detail = this.findViewById(ResourceUtils.getId(this.activity, "ok_apk_detail"));
        detail.setVisibility(View.GONE);
        ImageView detail_iv = (ImageView)detail.findViewById(ResourceUtils.getId(this.activity, "ok_apk_detail_iv"));
        Glide.with(this.activity).load(item.getImage()).into(detail_iv);
        TextView close = (TextView)detail.findViewById(ResourceUtils.getId(this.activity, "ok_ad_close"));
        detail_iv.setOnClickListener(new DetailClickListener(this, item));
        close.setOnClickListener(new CloseClickListener(this));
    }

    private void saveOrientation() {
        this.savedOrientation = this.activity.getRequestedOrientation();
        OkLogger.d("save ScreenOrientation " + this.savedOrientation);
    }

    final void showDetail() {
        this.findViewById(ResourceUtils.getId(this.activity, "ok_apk_detail")).setVisibility(View.VISIBLE);
    }


    /**
     * orientationChanged must be decided before setOrientation runs, or the orientation would not
     * switch. start() comes after show() so playback begins once the dialog is on screen.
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

    /**
     * Restores the orientation before the callback runs. super.dismiss fires the
     * TimerDismissListener, which cancels the countdown.
     */
    public void close() {
        setOrientation(this.savedOrientation);
        if (callback != null) {
            callback.onSuccess("dismiss");
        }
        super.dismiss();
    }

    public void closeWithFailure() {
        setOrientation(this.savedOrientation);
        if (callback != null) {
            callback.onFail();
        }
        super.dismiss();
    }

    /**
     * The first call starts the countdown; a later call, after the player prepares again, resumes
     * from the elapsed position instead.
     */
    static class PreparedListener implements MediaPlayer.OnPreparedListener {
        final VideoAdDialog dialog;
        final AdItem item;

        PreparedListener(VideoAdDialog dialog, AdItem item) {
            this.dialog = dialog;
            this.item = item;
        }

        public void onPrepared(MediaPlayer player) {
            player.setOnSeekCompleteListener(new SeekCompleteListener(this));
            if (this.dialog.countdownStarted) {
                if (this.dialog.timeUp) {
                    player.setVolume(0.0F, 0.0F);
                }

                // Jumps to the elapsed time. With a 15 s duration and 6 s remaining, the seek goes
                // to 9000 ms. After the countdown has ended the sound is muted first. Playback
                // resumes in SeekCompleteListener.
                this.dialog.videoView.seekTo((this.item.getDuration() - this.dialog.remainingSeconds) * 1000);
            } else {
                // On the first prepare no seek is needed, because play() has already called
                // start().
                this.dialog.startCountdown(this.dialog.countdownView, this.item.getDuration());
            }
            OkLogger.e("开始播放");
        }
    }

    static class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
        final PreparedListener preparedListener;

        SeekCompleteListener(PreparedListener preparedListener) {
            this.preparedListener = preparedListener;
        }

        /**
         * Restarts the video once a seek issued by PreparedListener completes.
         */
        public void onSeekComplete(MediaPlayer player) {
            this.preparedListener.dialog.videoView.start();
        }
    }

    static class CompletionListener implements MediaPlayer.OnCompletionListener {
        final VideoAdDialog dialog;

        CompletionListener(VideoAdDialog dialog) {
            this.dialog = dialog;
        }

        public void onCompletion(MediaPlayer player) {
            OkLogger.e("播放完毕");
            // Before the countdown ends, the video restarts from the beginning to loop. After it
            // ends, the video stays stopped behind the detail panel.
            if(!this.dialog.timeUp){
                this.dialog.videoView.start();
            }

        }
    }

    static class AdTouchListener implements View.OnTouchListener {
        final VideoAdDialog dialog;
        final AdItem item;

        AdTouchListener(VideoAdDialog dialog, AdItem item) {
            this.dialog = dialog;
            this.item = item;
        }

        public boolean onTouch(View view, MotionEvent event) {
            // A click counts on release; returning true consumes every touch event.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                OkLogger.d("点击了");
                this.dialog.onAdClick(this.item);
            }
            return true;
        }
    }

    static class ErrorListener implements MediaPlayer.OnErrorListener {
        final VideoAdDialog dialog;

        ErrorListener(VideoAdDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Any playback error ends the ad through closeWithFailure, which restores the orientation
         * and calls onFail. Returning true reports the error as handled to the player.
         */
        public boolean onError(MediaPlayer player, int what, int extra) {
            OkLogger.e("出错了:" + player + " | what: " + what + " | extra: " + extra);
            this.dialog.closeWithFailure();
            return true;
        }
    }

    static class AdCountDownTimer extends CountDownTimer {
        final VideoAdDialog dialog;
        final TextView countdownView;

        AdCountDownTimer(VideoAdDialog dialog, long millisInFuture, long countDownInterval, TextView countdownView) {
            super(millisInFuture, countDownInterval);
            this.dialog = dialog;
            this.countdownView = countdownView;
        }

        /**
         * Marks time up first so the completion listener stops looping, then pauses and reveals the
         * detail panel, hiding the countdown text.
         */
        public void onFinish() {
            this.dialog.timeUp = true;
            this.dialog.videoView.pause();
            this.dialog.showDetail();
            this.countdownView.setVisibility(View.GONE);
        }

        /**
         * The remaining time is rounded down to whole seconds; 14999 ms shows 14. PreparedListener
         * reads this value to compute its seek position.
         */
        public void onTick(long millisUntilFinished) {
            this.dialog.remainingSeconds = (int)(millisUntilFinished / 1000L);
            this.countdownView.setText("" + this.dialog.remainingSeconds);
        }
    }

    /**
     * Registered by startCountdown, so every dismissal cancels the timer.
     */
    static class TimerDismissListener implements DialogInterface.OnDismissListener {
        final VideoAdDialog dialog;
        final CountDownTimer countDownTimer;

        TimerDismissListener(VideoAdDialog dialog, CountDownTimer countDownTimer) {
            this.dialog = dialog;
            this.countDownTimer = countDownTimer;
        }

        public void onDismiss(DialogInterface dialogInterface) {
            this.countDownTimer.cancel();
        }
    }

    static class DetailClickListener implements View.OnClickListener {
        final VideoAdDialog dialog;
        final AdItem item;

        DetailClickListener(VideoAdDialog dialog, AdItem item) {
            this.dialog = dialog;
            this.item = item;
        }

        public void onClick(View view) {
            this.dialog.onAdClick(this.item);
        }
    }

    /**
     * The close button sits inside the detail panel, so it can only be reached after the countdown
     * has finished.
     */
    static class CloseClickListener implements View.OnClickListener {
        final VideoAdDialog dialog;

        CloseClickListener(VideoAdDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view) {
            this.dialog.close();
        }
    }
}
