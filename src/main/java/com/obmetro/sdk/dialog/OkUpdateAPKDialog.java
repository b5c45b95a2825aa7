package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.OkAdSDK;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.utils.ResourceUtils;

/**
 * Forced update: shows the update text and cannot be closed. Its button opens the download URL,
 * so the system downloads and installs the new APK.
 */
public class OkUpdateAPKDialog extends Dialog {

    private final Activity mActivity;
    private final String mDownloadUrl;
    private final OkAdDot mDot;

    public OkUpdateAPKDialog(Activity activity, String downloadUrl, String updateMessage) {
        this(activity, updateMessage, downloadUrl, null);
    }

    /** @param dot told of each download tap; null for none */
    public OkUpdateAPKDialog(Activity activity, String updateDesc, String downloadUrl, OkAdDot dot) {
        super(activity, ResourceUtils.getStyleId(activity, "ok_Dialog_theme"));
        mActivity = activity;
        mDownloadUrl = downloadUrl;
        mDot = dot;
        setContentView(ResourceUtils.getLayoutId(activity, "ok_update_apk"));
        setCancelable(false);

        ((TextView) find("update_notification_tv")).setText(updateDesc);
        find("update_downOrpause_tv").setOnClickListener(v -> download());
    }

    private void download() {
        if (mDot != null) {
            mDot.executeTask(OkAdSDK.AD_STATE_PREFIX + "forceUpdateDownload");
        }
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
    }

    private <T extends View> T find(String idName) {
        return findViewById(ResourceUtils.getId(getContext(), idName));
    }
}
