package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtils;

/**
 * A long notice with an OK button, and a cancel button when a DialogListener is given. A plain
 * OnDismissListener runs from onStop, because DialogHandler replaces the dialog's own dismiss
 * listener when it queues it.
 */
public class OkInfoLongDialog extends Dialog {

    /**
     * Button callbacks. It is an OnDismissListener so that a literal null listener picks this
     * constructor; its onDismiss does nothing unless overridden.
     */
    public interface DialogListener extends DialogInterface.OnDismissListener {
        void onOk(View v);

        void onCancel(View v);

        @Override
        default void onDismiss(DialogInterface d) {
        }
    }

    private final DialogInterface.OnDismissListener mListener;

    public OkInfoLongDialog(Context ctx, String message, DialogListener listener) {
        this(ctx, message, (DialogInterface.OnDismissListener) listener);
    }

    public OkInfoLongDialog(Context ctx, String message, DialogInterface.OnDismissListener listener) {
        super(ctx, ResourceUtils.getStyleId(ctx, "ok_Dialog_theme"));
        mListener = listener;
        setContentView(ResourceUtils.getLayoutId(ctx, "ok_dialog_info_long"));

        ((TextView) find("tv_ct_long")).setText(message);
        find("dialog_ok").setOnClickListener(this::onOk);
        View cancel = find("dialog_cancel");
        if (listener instanceof DialogListener) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this::onCancel);
        }
    }

    private void onOk(View v) {
        dismiss();
        if (mListener instanceof DialogListener) {
            ((DialogListener) mListener).onOk(v);
        }
    }

    private void onCancel(View v) {
        dismiss();
        ((DialogListener) mListener).onCancel(v);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }

    private <T extends View> T find(String idName) {
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }
}
