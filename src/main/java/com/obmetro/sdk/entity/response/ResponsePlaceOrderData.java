/*
 * Holds what the order-placing call returns: channel name, payment order number, pay code and pay
 * data. Each is read as a string from the data object, with an empty default when its key is
 * missing, and is passed on without further parsing.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

/**
 * @description 下单接口返回的信息
 * 
 */
public class ResponsePlaceOrderData extends BaseResponseData {

	// 渠道名称
	private String channel;

	// 支付单号码
	private String cno;

	private String paycode;

	private String paydata;

	public ResponsePlaceOrderData(BaseModel callback, String rawResponse) {
		super(callback, rawResponse);
	}

	@Override
	protected void parseData(JSONObject dataJson) {
		cno = dataJson.optString("cno", "");
		channel = dataJson.optString("channel", "");
		paycode = dataJson.optString("paycode", "");
		paydata = dataJson.optString("paydata", "");
	}

	public String getChannel() {
		return channel;
	}

	public String getCno() {
		return cno;
	}

	public String getPaycode() {
		return paycode;
	}

	public String getPaydata() {
		return paydata;
	}
}
