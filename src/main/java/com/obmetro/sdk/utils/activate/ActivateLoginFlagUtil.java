package com.obmetro.sdk.utils.activate;

import android.content.Context;

import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * Reads the first-login activation flag that {@link OkActivateLoginUtil} writes.
 */
public final class ActivateLoginFlagUtil {
    /** The one key of the login activation flag. */
    static final String KEY_FLAG = "activate_login_flag";

    private ActivateLoginFlagUtil() {
    }

    /** The stored flag, null when the first login was never reported. */
    public static String getFlag(Context context) {
        return SharedPreferenceUtil.getPreferences(context).getString(KEY_FLAG, null);
    }
}
