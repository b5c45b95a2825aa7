/*
 * Builds the exit confirmation from the ok_dialog_info layout with the given message. The cancel
 * button calls cancel(), so the button, the back key and any other cancel all reach the cancel
 * listener and report onFailed("cancel"). OK dismisses the dialog, reports onSuccess(null) and
 * then exits the app through AppExitHelper.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.utils.AppExitHelper;
import com.obmetro.sdk.utils.ResourceUtils;

/**
 * Exit-game confirmation. OK reports success and exits the game; cancel or the back key reports
 * "cancel".
 */
public class OkInfoDialog extends Dialog {

    private final Activity mActivity;
    private final OkCallBackEcho<Void> mCallback;

    public OkInfoDialog(Activity activity, String message, OkCallBackEcho<Void> callback) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        mActivity = activity;
        mCallback = callback;
        setContentView(ResourceUtils.getLayoutId(activity, "ok_dialog_info"));
        setCanceledOnTouchOutside(false);

        ((TextView) find("ok_tv")).setText(message);
        find("dialog_ok").setOnClickListener(v -> onOk());
        find("dialog_cancel").setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> mCallback.onFailed("cancel"));
    }

    private void onOk() {
        // dismiss does not fire the cancel listener, so OK never also reports cancel.
        dismiss();
        mCallback.onSuccess(null);
        AppExitHelper.exitApp(mActivity);
    }

    private <T extends View> T find(String idName) {
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }
}
