/*
 * Turns the list array of a rebate list answer into RebateItem objects. A missing list gives an
 * empty list, not null.
 */
package com.obmetro.sdk.entity.rebate.response;

import com.obmetro.sdk.entity.rebate.RebateItem;
import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateListResponse extends BaseResponseData {

    public RebateListResponse(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    private List<RebateItem> rebateItems;

    @Override
    protected void parseData(JSONObject res) {
        JSONArray array = res.optJSONArray("list");
        rebateItems = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null goes to
            // RebateItem as is.
            RebateItem item = new RebateItem(array.optJSONObject(i));
            // act_type is read from the outer object, so every item in one answer gets the same
            // type.
            item.setActType(res.optString("act_type"));
            rebateItems.add(item);
        }
    }

    public List<RebateItem> getRebateItems() {
        return rebateItems;
    }
}
