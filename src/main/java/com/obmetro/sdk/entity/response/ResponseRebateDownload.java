/*
 * Holds a download URL and an image value from the data object, both empty when missing; toString
 * labels the object ResponseRebateGetDownload.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class ResponseRebateDownload extends BaseResponseData {

	// 下载url
	private String url;
	// 图片
	private String img;

	public ResponseRebateDownload(BaseModel callback, String rawResponse) {
		super(callback, rawResponse);
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected void parseData(JSONObject dataJson) {
		url = dataJson.optString("url", "");
		img = dataJson.optString("img", "");
	}

	public String getImg() {
		return img;
	}

	@Override
	public String toString() {
		return "ResponseRebateGetDownload{" +
				", url='" + url + '\'' +
				", img='" + img + '\'' +
				'}';
	}
}
