package com.obmetro.sdk.ad.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

class OkVideoDialog$5 extends CountDownTimer {
    final VideoAdDialog dialog;
    final TextView countdownView;

    OkVideoDialog$5(VideoAdDialog dialog, long millisInFuture, long countDownInterval, TextView countdownView) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
        this.countdownView = countdownView;
    }

    /**
     * Marks time up first so the completion listener stops looping, then pauses and reveals the
     * detail panel; 8 hides the countdown text.
     */
    public void onFinish() {
        this.dialog.timeUp = true;
        this.dialog.videoView.pause();
        this.dialog.showDetail();
        this.countdownView.setVisibility(8);
    }

    public void onTick(long millisUntilFinished) {
        VideoAdDialog videoDialog = this.dialog;
        // Whole seconds left, truncated: 9999 ms shows 9.
        videoDialog.remainingSeconds = (int)(millisUntilFinished / 1000L);
        this.countdownView.setText("" + this.dialog.remainingSeconds);
    }
}
