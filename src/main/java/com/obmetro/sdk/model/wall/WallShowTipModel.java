/*
 * Parses a wall reply into InitWallData. When the reply flags an addiction alert, it queues a
 * real-name reminder dialog on the Activity held by Holder. onSuccess does not call the BaseModel2
 * version, so the base success handling never runs for this model.
 */
package com.obmetro.sdk.model.wall;

import android.content.Context;

import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.response.wall.InitWallData;
import com.obmetro.sdk.handler.DialogHandler;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;
import com.obmetro.sdk.utils.ResourceUtils;
import com.obmetro.sdk.utils.helper.Holder;

/**
 * 根据返回结果显示实名制提醒
 */
public class WallShowTipModel extends BaseModel2 {

	public WallShowTipModel(BasePresenter present, BaseRequest request) {
		super(present, request);
	}

	/**
	 * 显示实名制提醒框
	 * 
	 */
	private void showRealNameTip(Context context) {
		// The reminder's button actions go to a RealNameTipListener bound to this model;
		// DialogHandler queues the dialog and then shows its queue.
		DialogHandler.getInstance().addDialog(
				new OkInfoLongDialog(context, context.getResources().getString(ResourceUtils.getStringId(context, "ok_dialog_real_name_content")),
						new RealNameTipListener(this)));
		DialogHandler.getInstance().showDialogs();
	}

	@Override
	public void onSuccess(BaseResponseData response) {
		// The cast relies on parseResponse creating an InitWallData for this model.
		InitWallData data = (InitWallData) response;

		// 是否显示实名制提醒框
		if (data.isAddictionAlert()) {
			showRealNameTip(Holder.getInstance().getActivity());
		}
	}

	@Override
	protected void parseResponse(String content) {
		new InitWallData(this, content);
	}
}
