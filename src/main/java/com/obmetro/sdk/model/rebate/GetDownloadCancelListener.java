package com.obmetro.sdk.model.rebate;

import android.content.DialogInterface;

/**
 * Backing out of the loading dialog cancels the request.
 */
public class GetDownloadCancelListener implements DialogInterface.OnCancelListener {

    private final RebateGetDownloadModel model;

    public GetDownloadCancelListener(RebateGetDownloadModel model) {
        this.model = model;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        model.cancel();
    }
}
