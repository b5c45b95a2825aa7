package com.obmetro.sdk.utils.activate;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * Writes the first-login activation flag that {@link ActivateLoginFlagUtil} reads.
 */
public final class OkActivateLoginUtil {

    private OkActivateLoginUtil() {
    }

    /** Marks the first-login activation as reported. */
    public static void onActivateLogin(Context context) {
        SharedPreferenceUtil.getPreferences(context).edit()
                .putString(ActivateLoginFlagUtil.KEY_FLAG, OkConstants.ACTIVATED_LOGIN_FLAG).apply();
    }
}
