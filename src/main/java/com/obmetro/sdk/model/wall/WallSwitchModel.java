/*
 * Sends a wall switch request and parses the reply into LoginResponse2; success and error handling
 * are inherited unchanged from BaseModel2.
 */
package com.obmetro.sdk.model.wall;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.request.LoginResponse2;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class WallSwitchModel extends BaseModel2 {

	public WallSwitchModel(BasePresenter present, BaseRequest request) {
		super(present, request);
	}

	@Override
	protected void parseResponse(String content) {
		new LoginResponse2(this, content);
	}
}
