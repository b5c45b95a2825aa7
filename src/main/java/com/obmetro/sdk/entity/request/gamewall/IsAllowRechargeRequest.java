/*
 * Asks whether the user may recharge an amount by adding the money string from the constructor to
 * the common game-wall fields, before the base class signs and encodes them.
 */
package com.obmetro.sdk.entity.request.gamewall;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

/**
 * @description 检测用户是否可以充值
 */
public class IsAllowRechargeRequest extends BaseGameWallRequest {

    private String money;

    public IsAllowRechargeRequest(Context context, String money) {
        super(context);
        this.money = money;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap map = super.buildParams();

        // money is sent as the caller's string; nothing here checks that it is numeric.
        map.putIfNotEmpty("money", money);
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/v2/gameWall/isAllowRecharge";
    }
}
