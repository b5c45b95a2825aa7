package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.obmetro.sdk.utils.ResourceUtils;

/**
 * A centred spinner shown while a request runs. The back key cancels it; callers cancel their
 * request in its OnCancelListener.
 */
public class OkLoadingView extends Dialog {

    public OkLoadingView(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(new ProgressBar(activity));
    }

    /** A spinner in the SDK's loading style whose cancel (back key) runs the listener. */
    public static OkLoadingView create(Activity activity, DialogInterface.OnCancelListener listener) {
        OkLoadingView loadingView = new OkLoadingView(activity, ResourceUtils.getStyleId(activity, "ok_new_loadingDialogStyle"));
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setOnCancelListener(listener);
        return loadingView;
    }
}
