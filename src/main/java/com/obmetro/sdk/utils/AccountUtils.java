package com.obmetro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;

/**
 * The saved login: the token lives in the preferences, the accounts in {@link OkUserInfoDbHelper}.
 */
public final class AccountUtils {
    private static final String KEY_TOKEN = "login_token";

    private AccountUtils() {
    }

    /**
     * Lines the saved token up with the account table once: a token without a saved account name
     * is dropped, so the login screen shows.
     */
    public static void syncAccounts(Activity activity) {
        if (!TextUtils.isEmpty(getToken(activity))
                && TextUtils.isEmpty(OkUserInfoDbHelper.getInstance().getLastUserName())) {
            clearAccount(activity);
        }
        SharedPreferenceUtil.markAccountSynced(activity);
    }

    /** The user name of the most recent account while a token is saved, else "". */
    public static String getLoginAccount(Context context) {
        if (TextUtils.isEmpty(getToken(context))) {
            return "";
        }
        String userName = OkUserInfoDbHelper.getInstance().getLastUserName();
        return userName == null ? "" : userName;
    }

    /** The saved login token, "" when none. */
    public static String getToken(Context context) {
        return SharedPreferenceUtil.getPreferences(context).getString(KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        SharedPreferenceUtil.getPreferences(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /** Forgets the token on logout; the account rows stay for the switch-account list. */
    public static void clearAccount(Context context) {
        SharedPreferenceUtil.getPreferences(context).edit().remove(KEY_TOKEN).apply();
    }
}
