/*
 * Stores whether and when the device was activated in the SDK's shared preferences: saveFlag
 * writes the activated constant, saveActivateTime the current epoch milliseconds, and getFlag
 * reads the flag back.
 */
package com.obmetro.sdk.utils.activate;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * Device activation flag.
 */
public final class OkActivateFlagUtil {
    private static final String KEY_FLAG = "activate_flag";
    private static final String KEY_TIME = "activate_time";

    private OkActivateFlagUtil() {
    }

    /** The stored flag, null when the device was never activated. */
    public static String getFlag(Context context) {
        return SharedPreferenceUtil.getPreferences(context).getString(KEY_FLAG, null);
    }

    public static void saveFlag(Context context) {
        SharedPreferenceUtil.getPreferences(context).edit()
                .putString(KEY_FLAG, OkConstants.ACTIVATED_FLAG).apply();
    }

    public static void saveActivateTime(Context context) {
        // The time goes under its own key as a long, and nothing in this class reads it back.
        SharedPreferenceUtil.getPreferences(context).edit()
                .putLong(KEY_TIME, System.currentTimeMillis()).apply();
    }
}
