/*
 * Starts device activation once: activate reads the stored flag for the holder's activity and only
 * when it differs from the activated constant builds an activation model from a new request.
 */
package com.obmetro.sdk.handler;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.request.ActivateRequest;
import com.obmetro.sdk.model.activate.ActivateFlagModel;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.activate.OkActivateFlagUtil;
import com.obmetro.sdk.utils.helper.Holder;

public class ActivateFlagHandler {
    private static boolean isActivated() {
        return OkConstants.ACTIVATED_FLAG.equals(OkActivateFlagUtil.getFlag(Holder.getInstance().getActivity()));
    }

    /**
     * 激活标记.
     */
    public static void activate() {
        OkLogger.d("ActivateFlagHelper activate() is called");
        if (isActivated()) {
            OkLogger.d("The device was already activated");
            return;
        }
        OkLogger.d("The device is not activated");
        // The new model is neither stored nor returned; building it is the whole of this step.
        new ActivateFlagModel(new ActivateRequest(Holder.getInstance().getActivity()));
    }
}
