/*
 * Gathers device identifiers and package facts as strings. Getters that touch telephony, network
 * interfaces, files or settings catch any exception and return "" instead. The device id is not
 * read from hardware: it is generated once and kept in the SDK preferences.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device data sent with every request; each getter returns "" when the value cannot be read.
 */
public final class DeviceUtils {
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceUtils() {
    }

    /** The IMEI; needs READ_PHONE_STATE and is refused to apps on API 29+. */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission getDeviceId throws SecurityException; the catch turns that,
            // and a null service, into "".
            return emptyIfNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM operator as MCC+MNC. */
    public static String getOperators(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return emptyIfNull(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address (wlan0) as "aa:bb:cc:dd:ee:ff". */
    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // wlan is null when no such interface exists, and getHardwareAddress can also return
            // null when the address is unreadable.
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // b & 0xff widens to an int from 0 to 255, so byte -1 prints as ff; the raw int -1
                // would print ffffffff.
                mac.append(String.format("%02x", b & 0xff));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Size in bytes of the installed APK. */
    public static String getPackageSize(Context context) {
        try {
            // File.length gives 0 for a path that does not exist, so a missing APK yields "0", not
            // "".
            return String.valueOf(new File(context.getApplicationInfo().sourceDir).length());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return emptyIfNull(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /** The SDK's device id: a UUID made on first use and kept in the preferences. */
    public static synchronized String getDeviceId(Context context) {
        // synchronized so two first callers cannot each create and store a different UUID.
        SharedPreferences prefs = SharedPreferenceUtil.getPreferences(context);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            // Removing the dashes leaves 32 hex characters; apply writes in the background, but
            // later reads in this process already see the value.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
