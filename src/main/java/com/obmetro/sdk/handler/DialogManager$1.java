package com.obmetro.sdk.handler;

import android.content.DialogInterface;

/**
 * Forwards every dismissal of the dialog to the handler, however the dialog was closed.
 */
class DialogManager$1 implements DialogInterface.OnDismissListener {
    final ADialogHandler dialogHandler;

    DialogManager$1(ADialogHandler aDialogHandler) {
        dialogHandler = aDialogHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogHandler.onDialogDismiss();
    }
}
