/*
 * Helpers for the rebate pages: a check for whether a package is installed, and a themed
 * two-button alert whose layout and views are looked up by resource name. The alert takes its
 * texts and cancel policy from a configs map and dismisses itself before calling the listener.
 */
package com.obmetro.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * Small dialog helpers for the rebate pages.
 */
public final class DialogUtil {

    /**
     * Clicks on the alert's two buttons; the dialog is already dismissed when these run.
     */
    public interface AlertDialogClickListener {
        void onDialogPositiveClicked(View dialog);

        void onDialogCancelClicked(View dialog);
    }

    private DialogUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which maps to
            // false; flags 0 asks for no extra data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows an alert with the keys "alertTitle" and "alertMessage" (String) and "blockCancel"
     * (Boolean, true hides the cancel button).
     */
    public static void showAlertDialog(Activity activity, Map<String, Object> configs, final AlertDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        View view = ResourceUtils.inflate(activity, ResourceUtils.getLayoutId(activity, "ok_rb_alert_dialog_view"));
        dialog.setContentView(view);

        TextView title = (TextView) ResourceUtils.findViewByName(view, "ok_rb_alert_dialog_title");
        TextView content = (TextView) ResourceUtils.findViewByName(view, "ok_rb_alert_dialog_content");
        View sure = ResourceUtils.findViewByName(view, "ok_rb_alert_dialog_sure");
        View cancel = ResourceUtils.findViewByName(view, "ok_rb_alert_dialog_cancel");
        View line = ResourceUtils.findViewByName(view, "ok_rb_alert_dialog_action_center_line");

        Object alertTitle = configs.get("alertTitle");
        Object alertMessage = configs.get("alertMessage");
        // Values go through toString, so non-String entries still display; a missing key shows
        // empty text.
        title.setText(alertTitle == null ? "" : alertTitle.toString());
        content.setText(alertMessage == null ? "" : alertMessage.toString());
        // Only Boolean.TRUE hides cancel; the string "true" or a missing key leaves it visible.
        // The divider line is hidden along with it.
        if (Boolean.TRUE.equals(configs.get("blockCancel"))) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs.
                dialog.dismiss();
                listener.onDialogPositiveClicked(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onDialogCancelClicked(v);
            }
        });
        // The dialog is left cancelable, so the back key closes it without calling either listener
        // method.
        dialog.show();
    }
}
