package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmetro.sdk.handler.DataCacheHandler;

/**
 * The SDK's one private preferences file and the flags kept in it.
 */
public final class SharedPreferenceUtil {
    private static final String PREFS_NAME = "ok_sdk_prefs";
    private static final String KEY_ACCOUNT_SYNCED = "account_synced";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_LOGIN_SOURCE = "login_source";
    private static final String KEY_BIND_WARN_PREFIX = "bind_warn_shown_";

    private SharedPreferenceUtil() {
    }

    /** The SDK's preferences file. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True until {@link AccountUtils#syncAccounts} has run once. */
    public static boolean isAccountSyncNeeded(Context context) {
        return !getPreferences(context).getBoolean(KEY_ACCOUNT_SYNCED, false);
    }

    static void markAccountSynced(Context context) {
        getPreferences(context).edit().putBoolean(KEY_ACCOUNT_SYNCED, true).apply();
    }

    /** The saved OAID, "" when none. */
    public static String getOaId(Context context) {
        return getPreferences(context).getString(KEY_OAID, "");
    }

    public static void saveOaId(Context context, String oaid) {
        getPreferences(context).edit().putString(KEY_OAID, oaid).apply();
    }

    public static void clearLoginSource(Context context) {
        getPreferences(context).edit().remove(KEY_LOGIN_SOURCE).apply();
    }

    /** Stores how the last login was made (the login's user type). */
    public static void saveLoginSource(Context context, String source) {
        getPreferences(context).edit().putString(KEY_LOGIN_SOURCE, source).apply();
    }

    /** True until the bind warning has been shown to the logged-in user. */
    public static boolean needBindWarn(Context context) {
        return !getPreferences(context).getBoolean(bindWarnKey(), false);
    }

    public static void markBindWarnShown(Context context) {
        getPreferences(context).edit().putBoolean(bindWarnKey(), true).apply();
    }

    private static String bindWarnKey() {
        return KEY_BIND_WARN_PREFIX + DataCacheHandler.getUserId();
    }
}
