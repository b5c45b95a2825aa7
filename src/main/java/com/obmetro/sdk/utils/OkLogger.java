package com.obmetro.sdk.utils;

import android.util.Log;

/**
 * SDK log: debug lines only while debug is on, errors always.
 */
public final class OkLogger {
    private static final String TAG = "OkSDK";
    private static volatile boolean debug;

    private OkLogger() {
    }

    public static void setDebug(boolean debug) {
        OkLogger.debug = debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
