package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obmetro.sdk.utils.helper.DigestHelper;

/**
 * Package signature look-up.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Lowercase hex digest (algorithm e.g. "MD5") of the package's first signing certificate, or ""
     * when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return DigestHelper.digest(info.signatures[0].toByteArray(), algorithm);
        } catch (Exception e) {
            OkLogger.e("getSignature failed: " + e);
            return "";
        }
    }
}
