/*
 * Requests a rebate download link behind a modal loading dialog. The constructor builds and shows
 * the dialog, so it appears as soon as the model exists. The reply is parsed into a
 * ResponseRebateDownload. The dialog closes after BaseModel2 handles either success or error.
 * Cancelling the dialog goes to a GetDownloadCancelListener bound to this model.
 */
package com.obmetro.sdk.model.rebate;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.dialog.OkLoadingView;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.ResponseRebateDownload;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.ResourceUtils;

/**
 * 获取下载链接的 Model
 */
public class RebateGetDownloadModel extends BaseModel2 {

	private OkLoadingView loadingDialog;

	public RebateGetDownloadModel(Context context, BasePresenter present,BaseRequest request) {
		super(present, request);
		// The private field is still null while the constructor runs, so each model builds its own
		// dialog.
		if (loadingDialog == null) {
			int id = ResourceUtils.getStyleId(context, "ok_new_loadingDialogStyle");
			// The context must be an Activity, or this cast throws ClassCastException.
			loadingDialog = new OkLoadingView((Activity) context,id);

			loadingDialog.setCanceledOnTouchOutside(false);
			// Touches outside the dialog are ignored, so only a cancel action such as back reaches
			// the listener.
			loadingDialog.setOnCancelListener(new GetDownloadCancelListener(this));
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
		new ResponseRebateDownload(this, content);
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
