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
     * Reads the video path, ad item, dot and callback from the launching intent and plays them in
     * a dialog; getExtras() must be non-null.
     */
    protected void showAd(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OkLogger.d("onCreate OkAdActivity");
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        AdItem item = (AdItem) extras.getSerializable("OkAdBean");
        OkAdDot dot = (OkAdDot) extras.getSerializable("OkAdDot");
        // The callback arrives as a Serializable extra, so the sender must pass a serializable
        // implementation.
        OkCallBackEcho<String> callBackEcho = (OkCallBackEcho) extras.getSerializable("OkCallBackEcho");
        new VideoAdDialog(AdActivity.this, url, item, dot, callBackEcho).play();
    }

}
