package com.obmetro.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread whichever thread asks.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /** Toast of the string resource with this name. */
    public static void show(Context context, String resName) {
        if (context == null) {
            return;
        }
        int id = ResourceUtils.getStringId(context, resName);
        if (id != 0) {
            showMessage(context, context.getString(id));
        }
    }

    /** Toast of the text; null or empty text shows nothing. */
    public static void showMessage(Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
