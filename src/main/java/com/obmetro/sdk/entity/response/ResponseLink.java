/*
 * Holds the title and address of a related link, each read from the data object and set to an
 * empty string when the key is missing.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

/**
 * @description 相关链接
 *
 */
public class ResponseLink extends BaseResponseData {

	// 相关链接的标题
	private String title;

	// 相关链接的地址
	private String url;

	public ResponseLink(BaseModel callback, String rawResponse) {
		super(callback, rawResponse);
	}

	public String getTitle() {
		return title;
	}

	@Override
	protected void parseData(JSONObject dataJson) {
		title = dataJson.optString("title", "");
		url = dataJson.optString("url", "");
	}

	public String getUrl() {
		return url;
	}

}
