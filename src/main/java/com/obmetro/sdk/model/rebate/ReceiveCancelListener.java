package com.obmetro.sdk.model.rebate;

import android.content.DialogInterface;

/**
 * Backing out of the loading dialog cancels the request.
 */
public class ReceiveCancelListener implements DialogInterface.OnCancelListener {

    private final RebateReceiveModel model;

    public ReceiveCancelListener(RebateReceiveModel model) {
        this.model = model;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        model.cancel();
    }
}
