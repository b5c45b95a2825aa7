package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.pay.OkPXXWebViewLayout;

/**
 * Full-screen pay page hosting OkPXXWebViewLayout. Each order is reported at most once: success
 * with the order entity, or failure; the dialog is dismissed after the report.
 */
public class OkPayWebViewDialog extends Dialog {

    private OkPayEntity okPayEntity;
    private OkCallBackEcho callback;
    private OkPXXWebViewLayout layout;
    private boolean created;
    private boolean reported;

    public OkPayWebViewDialog(Activity activity, OkPayEntity okPayEntity, OkCallBackEcho callback) {
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.okPayEntity = okPayEntity;
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        layout = new OkPXXWebViewLayout(this, activity);
    }

    /**
     * The layout is created after the window is shown, because its restoreState may close the
     * page at once and a dismiss during Dialog.onCreate/onStart would be ignored.
     */
    @Override
    public void show() {
        super.show();
        if (!created) {
            created = true;
            layout.onCreate();
        }
    }

    public OkPayEntity getOkPayEntity() {
        return okPayEntity;
    }

    @SuppressWarnings("unchecked")
    public void callbackOnSuccess(OkPayOrderEntity entity) {
        if (reported) {
            return;
        }
        reported = true;
        OkLogger.d("pay dialog report success");
        if (callback != null) {
            callback.onSuccess(entity);
        }
        dismiss();
    }

    public void callbackOnError(OkError error) {
        if (reported) {
            return;
        }
        reported = true;
        OkLogger.d("pay dialog report fail: " + (error == null ? "" : error.getMsg()));
        if (callback != null) {
            callback.onFail();
        }
        dismiss();
    }

    /**
     * Back closes the page the way its close button does, so the result is reported.
     */
    @Override
    public void onBackPressed() {
        layout.close();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (created) {
            layout.dismiss();
            layout.onDestroy();
        }
    }
}
