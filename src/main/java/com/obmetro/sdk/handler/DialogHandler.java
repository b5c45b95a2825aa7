package com.obmetro.sdk.handler;

import android.app.Dialog;

import java.util.LinkedList;

/**
 * FIFO queue of the dialogs that background flows raise (guest notice, real-name, heartbeat
 * notice, forced update, pay tips). They are shown one at a time; the next is shown when the
 * current one is dismissed. Used on the UI thread.
 */
public class DialogHandler extends ADialogHandler {

    private static final DialogHandler INSTANCE = new DialogHandler();

    private final LinkedList<Dialog> mQueue = new LinkedList<>();
    private Dialog mCurrent;

    private DialogHandler() {
    }

    public static DialogHandler getInstance() {
        return INSTANCE;
    }

    /** Queues the dialog unless it is already queued or is the one shown. */
    public void addDialog(Dialog dialog) {
        if (dialog == mCurrent || mQueue.contains(dialog)) {
            return;
        }
        mQueue.add(dialog);
    }

    /** Shows the head of the queue if no queued dialog is showing. */
    public void showDialogs() {
        if (mCurrent != null && mCurrent.isShowing()) {
            return;
        }
        mCurrent = mQueue.poll();
        if (mCurrent != null) {
            DialogManager.show(mCurrent, this);
        }
    }

    @Override
    void onDialogDismiss() {
        showDialogs();
    }
}
