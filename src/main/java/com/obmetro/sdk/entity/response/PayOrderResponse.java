package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.entity.OkPayOrderEntity;

import org.json.JSONObject;

/**
 * Order state reply, parsed by the order poller without a model. state 2 means paid.
 */
public class PayOrderResponse extends BaseResponseData {

    /**
     * No initializers: parseData runs inside the super constructor.
     */
    private int orderState;
    private String uid;
    private String cno;

    public PayOrderResponse(String rawResponse) {
        super(null, rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        orderState = dataJson.optInt("state", 0);
        uid = dataJson.optString("uid", "");
        cno = dataJson.optString("cno", "");
    }

    public int getOrderState() {
        return orderState;
    }

    public OkPayOrderEntity getPayResult() {
        OkPayOrderEntity entity = new OkPayOrderEntity(uid, cno);
        entity.setComplete(orderState == 2);
        return entity;
    }
}
