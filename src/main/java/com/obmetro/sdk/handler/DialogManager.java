package com.obmetro.sdk.handler;

import android.app.Dialog;

/**
 * Shows one dialog of the queue and reports its dismissal to the handler. Holds no anonymous or
 * inner class: its dismiss listener is the top-level DialogManager$1.
 */
final class DialogManager {

    private DialogManager() {
    }

    /** Replaces the dialog's dismiss listener with one that tells the handler, then shows it. */
    static void show(Dialog dialog, ADialogHandler handler) {
        dialog.setOnDismissListener(new DialogManager$1(handler));
        dialog.show();
    }
}
