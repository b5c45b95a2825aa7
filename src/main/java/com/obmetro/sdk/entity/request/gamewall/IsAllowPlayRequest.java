/*
 * Asks whether the user may play, sending only the inherited common game-wall fields to the
 * isAllowPlay endpoint.
 */
package com.obmetro.sdk.entity.request.gamewall;

import android.content.Context;

/**
 * @description 检测用户是否可以玩游戏
 */
public class IsAllowPlayRequest extends BaseGameWallRequest {

    public IsAllowPlayRequest(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/v2/gameWall/isAllowPlay";
    }
}
