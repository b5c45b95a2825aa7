package com.obmetro.sdk.ad.dialog;

import android.media.MediaPlayer;

import com.obmetro.sdk.utils.OkLogger;

class OkVideoDialog$4 implements MediaPlayer.OnErrorListener {
    final VideoAdDialog dialog;

    OkVideoDialog$4(VideoAdDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onError(MediaPlayer player, int what, int extra) {
        OkLogger.e("出错了:" + player + " | what: " + what + " | extra: " + extra);
        this.dialog.closeWithFailure();
        // Returning true marks the error handled, so no completion callback follows; the dialog
        // then closes reporting failure.
        return true;
    }
}
