package com.obmetro.sdk.ad.dialog;

import android.media.MediaPlayer;

class OkVideoDialog$1$1 implements MediaPlayer.OnSeekCompleteListener {
   final OkVideoDialog$1 preparedListener;

   OkVideoDialog$1$1(OkVideoDialog$1 preparedListener) {
      this.preparedListener = preparedListener;
   }

   /**
    * Resumes playback once a seek finishes, such as the seek to the saved position in onPrepared.
    */
   public void onSeekComplete(MediaPlayer player) {
      this.preparedListener.dialog.videoView.start();
   }
}
