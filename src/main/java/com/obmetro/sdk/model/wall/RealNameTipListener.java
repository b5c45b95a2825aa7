package com.obmetro.sdk.model.wall;

import android.view.View;

import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;

/**
 * Buttons of the real-name reminder: OK opens the real-name dialog (closable), cancel does
 * nothing.
 */
public class RealNameTipListener implements OkInfoLongDialog.DialogListener {

    public RealNameTipListener(WallShowTipModel model) {
    }

    @Override
    public void onOk(View v) {
        OkRealNameDialog.getInstance().setClose().show();
    }

    @Override
    public void onCancel(View v) {
    }
}
