package com.obmetro.sdk.dialog;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.utils.MessageUtils;

/**
 * Toast of a presenter error: a user cancel (-3001) shows nothing, a network error (-3000) the
 * network string, anything else the server's message.
 */
final class OkErrorTip {

    private OkErrorTip() {
    }

    static void show(Context context, OkError error) {
        if (error.getCode() == -3001) {
            return;
        }
        if (error.getCode() == -3000) {
            MessageUtils.show(context, "ok_err_network");
        } else {
            MessageUtils.showMessage(context, error.getMsg());
        }
    }
}
