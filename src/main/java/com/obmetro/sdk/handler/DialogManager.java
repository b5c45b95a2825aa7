package com.obmetro.sdk.handler;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Shows one dialog of the queue and reports its dismissal to the handler.
 */
final class DialogManager {

    private DialogManager() {
    }

    /** Replaces the dialog's dismiss listener with one that tells the handler, then shows it. */
    static void show(Dialog dialog, ADialogHandler handler) {
        dialog.setOnDismissListener(new DismissListener(handler));
        dialog.show();
    }

    /**
     * Forwards every dismissal of the dialog to the handler, however the dialog was closed.
     */
    static class DismissListener implements DialogInterface.OnDismissListener {
        final ADialogHandler dialogHandler;

        DismissListener(ADialogHandler handler) {
            dialogHandler = handler;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            dialogHandler.onDialogDismiss();
        }
    }
}
