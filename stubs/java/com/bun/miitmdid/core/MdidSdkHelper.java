// Stand-in for the device-id (OAID) SDK (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads the device's OAID.
 */
public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    /**
     * Hands the listener an OAID derived from the device's ANDROID_ID (the build fingerprint when
     * there is none) and returns INIT_ERROR_RESULT_DELAY: the result goes through the listener.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = TextUtils.isEmpty(androidId) ? Build.FINGERPRINT : androidId;
        final String oaid = UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return ErrorCode.INIT_ERROR_RESULT_DELAY;
    }
}
