package com.obmetro.sdk.ad.dialog;

import android.view.View;

import com.obmetro.sdk.ad.entity.AdItem;

class OkVideoDialog$7 implements View.OnClickListener {
    final VideoAdDialog dialog;
    final AdItem item;

    OkVideoDialog$7(VideoAdDialog dialog, AdItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    /**
     * Tapping the detail image counts as an ad click, the same as tapping the video.
     */
    public void onClick(View view) {
        this.dialog.onAdClick(this.item);
    }
}
