package com.obmetro.sdk.ad.dialog;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class OkVideoDialog$6 implements DialogInterface.OnDismissListener {
   final VideoAdDialog dialog;
   final CountDownTimer countDownTimer;

   OkVideoDialog$6(VideoAdDialog dialog, CountDownTimer countDownTimer) {
      this.dialog = dialog;
      this.countDownTimer = countDownTimer;
   }

   /**
    * Stops the countdown when the dialog goes away, so onFinish never acts on a dismissed dialog.
    */
   public void onDismiss(DialogInterface dialogInterface) {
      this.countDownTimer.cancel();
   }
}
