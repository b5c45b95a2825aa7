/*
 * Displays one share link with a close button; the URL is set as given, so a null one shows an
 * empty label.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceUtils;

/**
 * Shows the rebate share / download link (selectable, so it can be copied).
 */
public class OkRebateShareDialog extends Dialog {

    public OkRebateShareDialog(Activity activity, String url) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_rb_dialog_share"));
        setContentView(view);
        ((TextView) ResourceUtils.findViewByName(view, "ok_rb_share_link")).setText(url);
        // Close only dismisses; nothing else is done with the link here.
        ResourceUtils.findViewByName(view, "ok_rb_share_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
