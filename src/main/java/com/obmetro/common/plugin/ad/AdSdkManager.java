/*
 * Process-wide singleton that wraps one OkAdSDK and passes its init, load, readiness, show and log
 * calls through unchanged. getInstance uses double-checked locking on a volatile field, so
 * concurrent first calls still build only one manager and one OkAdSDK. Because OkAdSDK ignores
 * loadAd, answers false from isAdReady and fails showAd until its init succeeds, init must
 * complete before those calls do anything.
 */
package com.obmetro.common.plugin.ad;

import android.app.Activity;

import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.OkAdSDK;
import com.obmetro.sdk.callback.OkCallBackEcho;

public final class AdSdkManager {

    /**
     * volatile lets threads that read the field outside the lock see a fully constructed manager.
     */
    private static volatile AdSdkManager instance = null;

    private OkAdSDK adSdk;

    private AdSdkManager() {
        adSdk = new OkAdSDK();
    }

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (CommonOkAdSdk.class) {
                // The second check stops a thread that was waiting on the lock from building a
                // second manager after the first one finished.
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    public final void init(Activity activity, OkCallBackEcho<Void> adInitFinish) {
        adSdk.init(activity, adInitFinish);
    }

    public final void loadAd(String adInfo) {
        adSdk.loadAd(adInfo);
    }

    public final boolean isAdReady(String adInfo) {
        return adSdk.isAdReady(adInfo);
    }

    public final void showAd(Activity activity, String adInfo, OkCallBackEcho<String> stateFinish) {
        adSdk.showAd(activity, adInfo, stateFinish);
    }

    public final void logAd(String adInfo) {
        adSdk.logAd(adInfo);
    }
}
