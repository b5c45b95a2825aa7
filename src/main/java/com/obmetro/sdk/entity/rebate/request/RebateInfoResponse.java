/*
 * Parses the rebate info answer: top-level tips, allow flag and exchange amounts, then, if an
 * activity object exists, its id, name, status, type list, displayed total and start and end
 * times, and the user's remaining amount and balance. The org.json opt methods read missing
 * numbers as 0 and missing strings as empty text. setBalance later replaces the balance with a new
 * total.
 */
package com.obmetro.sdk.entity.rebate.request;

import com.obmetro.sdk.entity.response.BaseResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.utils.OkLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateInfoResponse extends BaseResponseData {


    public RebateInfoResponse(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }

    /**
     * Holds the type_list elements as org.json returns them, without conversion.
     */
    private List typeList;
    private String activityName;
    private List exchangeAmountList;
    private int startTime;
    private int endTime;
    private int activityId;
    private int activityPid;

    public String getBalance() {
        return balance;
    }

    /** Keeps the new total that a claim or exchange answer gives, e.g. 1.0 as "1". */
    public void setBalance(double totalMoney) {
        // toPlainString undoes the exponent form that stripTrailingZeros can leave: 100.0 becomes
        // 1E+2 after stripping, then prints as 100.
        balance = BigDecimal.valueOf(totalMoney).stripTrailingZeros().toPlainString();
    }

    private int activityStatus;
    private String displayTotalGainedMoney;

    private int allow;
    private String tips;
    private String remainTotalAmount;
    private String balance;


    @Override
    protected void parseData(JSONObject res) {

        tips = res.optString("tips");
        allow = res.optInt("allow");
        JSONArray exchangeList = res.optJSONArray("exchange_amount_list");
        // A new list on each parse, so it is empty, not null, when exchange_amount_list is
        // missing.
        exchangeAmountList = new ArrayList();
        for (int i = 0; exchangeList != null && i < exchangeList.length(); i++) {
            try {
                // Each element goes through its text form into BigDecimal, so a decimal amount
                // keeps the digits the server sent.
                exchangeAmountList.add(new BigDecimal(exchangeList.get(i).toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject activity = res.optJSONObject("activity");
        // With no activity object, the activity fields, typeList, remainTotalAmount and balance
        // keep what they held before, null or 0 on a new object.
        if (activity == null) {
            return;
        }
        activityId = activity.optInt("id");
        // An explicit default of 0, the same value optInt would give.
        activityPid = activity.optInt("pid", 0);
        activityName = activity.optString("name");

        activityStatus = activity.optInt("status");

        JSONArray jsonArray = activity.optJSONArray("type_list");
        typeList = new ArrayList();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                typeList.add(jsonArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        displayTotalGainedMoney = activity.optString("display_total_gained_money");
        startTime = activity.optInt("start_time");
        endTime = activity.optInt("end_time");
        JSONObject user = res.optJSONObject("user");
        // user is read only when activity exists, because the method has already returned
        // otherwise.
        if (user != null) {
            remainTotalAmount = user.optString("remain_total_amount");
            balance = user.optString("balance");
        }
    }


    public int getAllow() {
        // Logs on every call, not only when the value changes.
        OkLogger.d("getAllow == " + allow);
        return allow;
    }

    public List getExchangeAmountList() {
        return exchangeAmountList;
    }

    public String getRemainTotalAmount() {
        return remainTotalAmount;
    }

    public List getTypeList() {
        return typeList;
    }


    public String getDisplayTotalGainedMoney() {
        return displayTotalGainedMoney;
    }
}
