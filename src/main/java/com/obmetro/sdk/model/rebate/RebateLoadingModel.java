/*
 * Loads the rebate list behind a modal loading dialog that appears when the model is constructed.
 * The reply is parsed into a RebateListResponse. The dialog is dismissed after BaseModel2 has
 * handled success or error. Cancelling the dialog cancels this model's request.
 */
package com.obmetro.sdk.model.rebate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.obmetro.sdk.dialog.OkLoadingView;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.rebate.response.RebateListResponse;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.ResourceUtils;

public class RebateLoadingModel extends BaseModel2 {

	private OkLoadingView loadingDialog;

	public RebateLoadingModel(Context context, BasePresenter present, BaseRequest request) {
		super(present, request);
		if (loadingDialog == null) {
			int id = ResourceUtils.getStyleId(context, "ok_new_loadingDialogStyle");
			// The context must be an Activity; any other Context type makes this cast throw.
			loadingDialog = new OkLoadingView((Activity) context, id);

			loadingDialog.setCanceledOnTouchOutside(false);
			// Outside touches are ignored, so only a cancel action such as back ends up calling
			// the inherited cancel().
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					RebateLoadingModel.this.cancel();
				}
			});
		}
		loadingDialog.show();
	}

	@Override
	public void onError(OkError error) {
		super.onError(error);
		dismissLoadingDialog();
	}

	@Override
	public void onSuccess(BaseResponseData response) {
		super.onSuccess(response);
		dismissLoadingDialog();
	}

	@Override
	protected void parseResponse(String content) {
		new RebateListResponse(this, content);
	}

	/**
	 * Null-checked before dismissing, so calling it again after the result has arrived does
	 * nothing harmful.
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
