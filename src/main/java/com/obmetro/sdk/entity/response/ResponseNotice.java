/*
 * Reads the notice content from the data object, and overrides getMsg to return the data's "Msg"
 * field instead of the top-level message.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class ResponseNotice extends BaseResponseData {

	// 公告内容
	private String content;

	private String noticeMsg;

	public ResponseNotice(BaseModel callback, String rawResponse) {
		super(callback, rawResponse);
	}

	public String getContent() {
		return content;
	}

	@Override
	protected void parseData(JSONObject dataJson) {
		content = dataJson.optString("content", "");
		noticeMsg = dataJson.optString("Msg", "");
	}

	/**
	 * On an error reply, or with no data object, noticeMsg stays null, so this returns null even
	 * when the base msg was set.
	 */
	@Override
	public String getMsg() {

		return noticeMsg;
	}
}
