// Stand-in for the customer-service SDK (com.qiyukf), which no registry serves.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;

/**
 * Entry point of the customer-service SDK. Keeps what it is given; the chat window is a plain
 * activity showing the title.
 */
public final class Unicorn {

    private static String appKey;
    private static YSFOptions options;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
        Unicorn.options = options;
        return true;
    }

    /** Sets (or with null clears) the current user and answers with code 200. */
    public static boolean setUserInfo(YSFUserInfo info, RequestCallbackWrapper<Void> callback) {
        userInfo = info;
        callback.onResult(200, null, null);
        return true;
    }

    /** Sets (or with null clears) the current user. */
    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    /** Opens the chat window: starts ServiceActivity with the title and the source as extras. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra(ServiceActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceActivity.EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    /** The current user, null when cleared. */
    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }
}
