/*
 * Keeps the accumulated recharge total as a string.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class ResponseTotalPay extends BaseResponseData {

	// 累计充值
	private String totalPay;

	public ResponseTotalPay(BaseModel callback, String rawResponse) {
		super(callback, rawResponse);
	}

	public String getTotalPay() {
		return totalPay;
	}

	@Override
	protected void parseData(JSONObject dataJson) {
		// optInt gives 0 for a missing or non-numeric totalpay, so the text becomes "0"; a value
		// such as 12.5 is truncated to "12".
		totalPay = String.valueOf(dataJson.optInt("totalpay"));
	}
	
}
