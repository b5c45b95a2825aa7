/*
 * Checks on construction whether the app must be updated, then either queues a blocking update
 * dialog or passes control on to the callback. A failed check is fatal: after the callback is
 * told, a dialog that cannot be dismissed offers only an exit from the app.
 */
package com.obmetro.sdk.present.forceupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.ForceUpdateRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.UpdateResponse;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.model.query.ReceiptModel;
import com.obmetro.sdk.present.CallbackPresenter;
import com.obmetro.sdk.utils.AppExitHelper;
import com.obmetro.sdk.utils.helper.Holder;

public class OkIsForceUpdatePresenter extends CallbackPresenter {

    public OkIsForceUpdatePresenter(Context context, OkCallBackEcho okCallBackEcho) {
        super(okCallBackEcho);

        // The request starts in the constructor. The model reference is not kept, so there is
        // nothing to cancel.
        new ReceiptModel(this, new ForceUpdateRequest(context));
    }

    @Override
    public void onModelSuccess(BaseResponseData responseData) {
        UpdateResponse updateResponse = (UpdateResponse) responseData;

        // Only the value 1 forces an update. In that case the callback is never notified, and the
        // dialog is shown on the activity held by Holder.
        if (updateResponse.getForceUpdate() == 1) {
            OkUpdateAPKDialog dialog = new OkUpdateAPKDialog(Holder.getInstance().getActivity(),
                    updateResponse.getDownloadUrl(),updateResponse.getUpdateMessage());
            DialogHandler.getInstance().addDialog(dialog);
            DialogHandler.getInstance().showDialogs();
        } else {
            // Passes null rather than the response, so the callback learns only that no forced
            // update is needed.
            super.onModelSuccess(null);
        }

    }

    @Override
    public void onModelFail(OkError error) {
        // The callback is told first, then the exit dialog is shown on the Holder activity.
        super.onModelFail(error);

        AlertDialog.Builder builder = new AlertDialog.Builder(Holder.getInstance().getActivity());
        builder.setMessage("网络异常，请检查网络再次尝试。");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppExitHelper.exitApp(Holder.getInstance().getActivity());
            }
        });

        AlertDialog alertDialog = builder.create();
        // Together these stop back presses and outside touches from closing the dialog, so its
        // button is the only way out.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
