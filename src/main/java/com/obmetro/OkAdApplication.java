/*
 * Application entry point that runs the QYApplication setup first, then logs startup and
 * initializes the shared ad statistics SDK with this application.
 */
package com.obmetro;

import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.utils.OkLogger;
import com.obmebex.sdkall.sdk.activity.QYApplication;

public class OkAdApplication extends QYApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        OkLogger.d("OkAdApplication onCreate call ...");
        CommonOkAdSdk.getInstance().init(this);
    }
}
