package com.obmetro.sdk.ad.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.utils.OkLogger;

class OkVideoDialog$3 implements View.OnTouchListener {
    final VideoAdDialog dialog;
    final AdItem item;

    OkVideoDialog$3(VideoAdDialog dialog, AdItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Action 1 is ACTION_UP, so a click counts on release; returning true consumes every touch
        // event.
        if (1 == event.getAction()) {
            OkLogger.d("点击了");
            this.dialog.onAdClick(this.item);
        }
        return true;
    }
}
