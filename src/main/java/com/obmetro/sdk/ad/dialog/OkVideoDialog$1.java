package com.obmetro.sdk.ad.dialog;

import android.media.MediaPlayer;

import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.utils.OkLogger;

class OkVideoDialog$1 implements MediaPlayer.OnPreparedListener {
    final VideoAdDialog dialog;
    final AdItem item;

    OkVideoDialog$1(VideoAdDialog dialog, AdItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    /**
     * On the first prepare this starts the countdown; on later ones it seeks back to where the
     * countdown stands.
     */
    public void onPrepared(MediaPlayer player) {
        player.setOnSeekCompleteListener(new OkVideoDialog$1$1(this));
        if (this.dialog.countdownStarted) {
            // Once time is up, the replay is muted.
            if (this.dialog.timeUp) {
                player.setVolume(0.0F, 0.0F);
            }

            // Elapsed seconds to ms: duration 15 with 10 remaining seeks to 5000.
            this.dialog.videoView.seekTo((this.item.getDuration() - this.dialog.remainingSeconds) * 1000);
        } else {
            VideoAdDialog videoDialog = this.dialog;
            videoDialog.startCountdown(videoDialog.countdownView, this.item.getDuration());
        }
        OkLogger.e("开始播放");
    }
}
