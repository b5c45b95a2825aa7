package com.obmetro.sdk.model.rebate;

import android.content.DialogInterface;

/**
 * Backing out of the loading dialog cancels the request.
 */
public class RuleContentCancelListener implements DialogInterface.OnCancelListener {

    private final RuleContentModel model;

    public RuleContentCancelListener(RuleContentModel model) {
        this.model = model;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        model.cancel();
    }
}
