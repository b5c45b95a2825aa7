package com.obmetro.sdk.ad.dialog;

import android.media.MediaPlayer;

import com.obmetro.sdk.utils.OkLogger;

class OkVideoDialog$2 implements MediaPlayer.OnCompletionListener {
    final VideoAdDialog dialog;

    OkVideoDialog$2(VideoAdDialog dialog) {
        this.dialog = dialog;
    }

    public void onCompletion(MediaPlayer player) {
        OkLogger.e("播放完毕");
        // Loops the video until the countdown finishes; after that playback stays stopped.
        if(!this.dialog.timeUp){
            this.dialog.videoView.start();
        }

    }
}
