/*
 * Requests product details for the ids given, which are joined into one comma-separated productids
 * parameter.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

public class ProductListRequest extends BaseRequest {

    private String productIds = "";

    public ProductListRequest(Context context, String... productIds) {
        super(context);
        // Each id gets a trailing comma and the last comma is cut off, so ("a", "b") gives "a,b";
        // with no ids the string stays empty and the cut is skipped.
        for (String productId : productIds) {
            this.productIds += productId + ",";
        }
        if (this.productIds != null && this.productIds.length() > 0) {
            this.productIds = this.productIds.substring(0, this.productIds.length() - 1);
        }
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("productids", productIds);
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.sdkservice.example/?ac=productList";
    }
}
