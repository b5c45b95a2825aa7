/*
 * Builds a list of OkProduct from the reply data's "product" field, which is an object whose keys
 * are product ids and whose values hold each product's name, price, summary and gold.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.model.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 商品列表响应
 * 
 */
public class ResponseProductList extends BaseResponseData {

	private List<OkProduct> productList;

	public ResponseProductList(BaseModel callback, String rawResponse) {
		super(callback, rawResponse);
	}

	public List<OkProduct> getProductList() {
		return productList;
	}

	@Override
	protected void parseData(JSONObject dataJson) {
		// The list is created before parsing, so once parseData has run a bad or missing product
		// field leaves an empty list rather than null.
		productList = new ArrayList<OkProduct>();
		// The field is read as text and parsed again; when the key is absent, optString gives an
		// empty string, new JSONObject throws, and the catch leaves the list empty.
		String product = dataJson.optString("product");
		try {
			JSONObject productJson = new JSONObject(product);
			Iterator<String> keys = productJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A key whose value is not an object gives null here and the next call throws,
				// which ends the loop; products already added stay in the list.
				JSONObject productObj = productJson.optJSONObject(key);
				String productName = productObj.optString("product_name", "");
				String price = productObj.optString("price", "");
				String desc = productObj.optString("summary", "");
				String gold = productObj.optString("gold", "");
				// The key is passed first, and summary is passed before price, unlike the order of
				// the reads above.
				productList.add(new OkProduct(key, productName, desc, price, gold));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
