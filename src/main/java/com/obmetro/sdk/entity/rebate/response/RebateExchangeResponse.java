/*
 * Reads the exchange answer: the new total, the exchanged amount and a URL. Missing numbers
 * default to 0.0 and a missing URL to empty text, so the getters never return null after parsing.
 */
package com.obmetro.sdk.entity.rebate.response;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;

import org.json.JSONObject;

public class RebateExchangeResponse extends BaseResponseData {

    public RebateExchangeResponse(BaseModel callback, String rawResponse) {

        super(callback, rawResponse);
    }
    private double totalMoney;
    private double exchangeMoney;
    private String url;

    public double getTotalMoney() {
        return totalMoney;
    }

    @Override
    protected void parseData(JSONObject res) {
        // total_money is the balance after the exchange, and money is the amount just exchanged.
        totalMoney = res.optDouble("total_money", 0.0d);
        exchangeMoney = res.optDouble("money", 0.0d);
        url = res.optString("url", "");
    }

    public double getExchangeMoney() {
        return exchangeMoney;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return "ResponseRebateReceive{" +
                ", total_money=" + totalMoney +
                ", exchangeMoney=" + exchangeMoney +
                ", url='" + url + '\'' +
                '}';
    }
}
