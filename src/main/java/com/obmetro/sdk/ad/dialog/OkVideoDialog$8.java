package com.obmetro.sdk.ad.dialog;

import android.view.View;

class OkVideoDialog$8 implements View.OnClickListener {
   final VideoAdDialog dialog;

   OkVideoDialog$8(VideoAdDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * The close button ends the ad normally, restoring orientation and reporting success.
    */
   public void onClick(View view) {
      this.dialog.close();
   }
}
