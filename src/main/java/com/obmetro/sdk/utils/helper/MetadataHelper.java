package com.obmetro.sdk.utils.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the game's settings from the application's manifest meta-data. aapt stores numbers as
 * Integer and true/false as Boolean, so values are read with get() and converted.
 */
public final class MetadataHelper {
    private static final String OK_PLATFORM = "OK_PLATFORM";
    private static final String OK_GAME_ID = "OK_GAME_ID";
    private static final String OK_AD_ID = "OK_AD_ID";
    private static final String OK_HID = "OK_HID";
    private static final String OK_OAID_ENABLE = "OK_OAID_ENABLE";
    private static final String OK_REBATE_ENABLE = "OK_REBATE_ENABLE";
    private static final String OK_CUSTOMER_SERVICE_ENABLE = "OK_CUSTOMER_SERVICE_ENABLE";
    private static final String OK_AD_DOT_ENABLE = "OK_AD_DOT_ENABLE";
    private static final String OK_USE_RB_LOGO = "OK_USE_RB_LOGO";

    private MetadataHelper() {
    }

    /** The platform name (e.g. "okgame"), null when absent. */
    public static String getOKPlatform(Context context) {
        return getString(context, OK_PLATFORM);
    }

    public static String getOkGameId(Context context) {
        return getString(context, OK_GAME_ID);
    }

    public static String getAdId(Context context) {
        return getString(context, OK_AD_ID);
    }

    public static String getHid(Context context) {
        return getString(context, OK_HID);
    }

    public static boolean isOaidEnable(Context context) {
        return getBoolean(context, OK_OAID_ENABLE);
    }

    public static boolean isRebateEnable(Context context) {
        return getBoolean(context, OK_REBATE_ENABLE);
    }

    public static boolean isShowCustomerService(Context context) {
        return getBoolean(context, OK_CUSTOMER_SERVICE_ENABLE);
    }

    public static boolean isAdDotEnabled(Context context) {
        return getBoolean(context, OK_AD_DOT_ENABLE);
    }

    /** Whether the title bar uses the rb logo layout. */
    public static boolean useRbLogo(Context context) {
        return getBoolean(context, OK_USE_RB_LOGO);
    }

    /** Whether the floating icon uses the rb icon; same switch as {@link #useRbLogo}. */
    public static boolean useRbIcon(Context context) {
        return getBoolean(context, OK_USE_RB_LOGO);
    }

    /** The value as text, null when the context, the meta-data or the key is absent. */
    private static String getString(Context context, String key) {
        Object value = getValue(context, key);
        return value == null ? null : String.valueOf(value);
    }

    /** True for Boolean true or the text "true" / "1". */
    private static boolean getBoolean(Context context, String key) {
        String value = getString(context, key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static Object getValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
