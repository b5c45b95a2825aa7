/*
 * Sends a rebate echo request without a presenter and parses the reply as a RebateInfoResponse. On
 * success the info is stored in the RebateManager singleton and the optional OkCallBackEcho is
 * told. On error the callback gets onFail.
 */
package com.obmetro.sdk.model.rebate;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.rebate.RebateManager;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.entity.rebate.request.RebateInfoResponse;
import com.obmetro.sdk.model.BaseModel2;

/**
 * 回传信息 Model
 */
public class RebateEchoModel extends BaseModel2 {

	private OkCallBackEcho callback;
	
	public RebateEchoModel(BaseRequest request, OkCallBackEcho callback) {
		// No presenter is given, so callers learn the outcome only through the callback.
		super(null, request);
		this.callback=callback;
	}

	@Override
	public void onSuccess(BaseResponseData response) {
		super.onSuccess(response);
		// The cast relies on parseResponse building a RebateInfoResponse for this model.
		RebateInfoResponse info = (RebateInfoResponse) response;
		RebateManager.getInstance().setRebateInfo(info);
		if(callback!=null){
			// Null is passed on purpose; listeners read the stored info from RebateManager
			// instead.
			callback.onSuccess(null);
		}
	}

	@Override
	public void onError(OkError error) {
		super.onError(error);
		if (callback != null) {
			callback.onFail();
		}
	}

	@Override
	protected void parseResponse(String content) {
		new RebateInfoResponse(this, content);
	}
}
