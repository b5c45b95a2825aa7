/*
 * Sends a wall load request and parses the reply into AlertStateData; all result handling is
 * inherited unchanged from BaseModel2.
 */
package com.obmetro.sdk.model.wall;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.wall.AlertStateData;
import com.obmetro.sdk.model.BaseModel2;
import com.obmetro.sdk.present.BasePresenter;

public class WallLoadModel extends BaseModel2 {

	public WallLoadModel(BasePresenter present, BaseRequest request) {
		super(present, request);
	}

	@Override
	protected void parseResponse(String content) {
		new AlertStateData(this, content);
	}
}
