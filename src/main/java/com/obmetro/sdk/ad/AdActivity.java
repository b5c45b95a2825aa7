package com.obmetro.sdk.ad;

import android.app.Activity;
import android.os.Bundle;

import com.obmetro.sdk.ad.dialog.VideoAdDialog;
import com.obmetro.sdk.ad.entity.AdItem;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.utils.OkLogger;

public class AdActivity extends Activity {

    /**
     * showAd calls super.onCreate itself and reads the ad from the intent's extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showAd(savedInstanceState);
    }

    /**
     * Reads the video path, ad item and callback from the launching intent and plays them in a
     * dialog with a dot of its own (an OkAdDot cannot travel as an extra); getExtras() must be
     * non-null. The activity finishes when the ad ends.
     */
    protected void showAd(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OkLogger.d("onCreate OkAdActivity");
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        AdItem item = (AdItem) extras.getSerializable("OkAdBean");
        OkAdDot dot = new OkAdDot(this, true);
        // The callback arrives as a Serializable extra, so the sender must pass a serializable
        // implementation.
        final OkCallBackEcho<String> callBackEcho = (OkCallBackEcho) extras.getSerializable("OkCallBackEcho");
        new VideoAdDialog(AdActivity.this, url, item, dot, new OkCallBackEcho<String>() {
            @Override
            public void onSuccess(String data) {
                if (callBackEcho != null) {
                    callBackEcho.onSuccess(data);
                }
                finish();
            }

            @Override
            public void onFail() {
                if (callBackEcho != null) {
                    callBackEcho.onFail();
                }
                finish();
            }
        }).play();
    }

}
