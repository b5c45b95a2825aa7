/*
 * Reads device and host-app facts (OS release, app version name, brand, default locale language
 * and the installed non-system package list) as strings sent with requests. Each method is a
 * separate static look-up with no shared state, and the two that query the package manager turn
 * any exception into an empty string.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.List;
import java.util.Locale;

/**
 * System and app data sent with requests.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The host app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so both branches return a
            // non-null string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Package names of the installed non-system apps, joined by ",". */
    public static String getAppList(Context context) {
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            StringBuilder list = new StringBuilder();
            for (PackageInfo info : packages) {
                // A package whose applicationInfo is null is kept, and only FLAG_SYSTEM ones are
                // skipped; for example packages a, system b and c give "a,c".
                if (info.applicationInfo != null
                        && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (list.length() > 0) {
                    list.append(',');
                }
                list.append(info.packageName);
            }
            return list.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
