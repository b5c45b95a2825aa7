/*
 * Runs the same check as device activation but for login activation, using the context passed in
 * rather than the holder's activity; the stored flag is compared with the login-activated constant
 * and a login activation model is built only when they differ.
 */
package com.obmetro.sdk.handler;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.request.ActivateLoginRequest;
import com.obmetro.sdk.model.activate.ActivateLoginModel;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.activate.ActivateLoginFlagUtil;

public class ActivateLoginFlagHandler {
    private static boolean isActivated(Context context) {
        return OkConstants.ACTIVATED_LOGIN_FLAG.equals(ActivateLoginFlagUtil.getFlag(context));
    }

    /**
     * 激活标记.
     */
    public static void activate(Context context) {
        // The two error-level rule lines frame the call in the log whichever branch runs.
        OkLogger.e("===========================================");
        OkLogger.d("ActivateLoginFlagHelper activate() is called");
        if (isActivated(context)) {
            OkLogger.d("The device was already activated");
        } else {
            OkLogger.d("The device is not activated");
            new ActivateLoginModel(new ActivateLoginRequest(context));
        }
        OkLogger.e("===========================================");
    }
}
