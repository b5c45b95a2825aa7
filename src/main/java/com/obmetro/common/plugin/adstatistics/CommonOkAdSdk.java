// Stand-in for the ad-attribution service, which is not rebuilt here: events are logged, nothing is sent.
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Ad-statistics (attribution) events. Keeps the application, the user id and the session state,
 * and writes each event to the Android log (tag CommonOkAdSdk, whatever the SDK's debug switch);
 * nothing is sent. Safe to call before init.
 */
public class CommonOkAdSdk {

    private static final String TAG = "CommonOkAdSdk";

    private static volatile CommonOkAdSdk instance;

    private Application application;
    private String userUniqueId;
    private boolean started;
    private boolean resumed;

    private CommonOkAdSdk() {
    }

    public static CommonOkAdSdk getInstance() {
        if (instance == null) {
            synchronized (CommonOkAdSdk.class) {
                if (instance == null) {
                    instance = new CommonOkAdSdk();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        log("init");
    }

    /** App activation, after each successful SDK init. */
    public void activateApp(Activity activity) {
        log("activateApp");
    }

    /** Starts the session on the first call; later calls change nothing. */
    public void startApp(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        log("startApp");
    }

    public void onResume(Activity activity) {
        resumed = true;
        log("onResume");
    }

    public void onPause(Activity activity) {
        resumed = false;
        log("onPause");
    }

    /** Sets the user id sent with later events; null clears it. */
    public void setUserUniqueID(String uid) {
        userUniqueId = uid;
        log("setUserUniqueID");
    }

    /** Registration of a new user. */
    public void registerEvent(Activity activity) {
        log("registerEvent");
    }

    private void log(String event) {
        Log.i(TAG, event + " (init=" + (application != null) + ", uid=" + userUniqueId
                + ", started=" + started + ", resumed=" + resumed + ")");
    }
}
