// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.utils;

import android.util.Log;

/**
 * Host log.
 */
public final class LogUtil {
    private static final String TAG = "sdkall";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
