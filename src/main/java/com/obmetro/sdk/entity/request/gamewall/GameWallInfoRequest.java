/*
 * Requests the game-wall information using only the common game-wall fields, since buildParams
 * adds nothing to the base map, and sends them to the getInfo endpoint.
 */
package com.obmetro.sdk.entity.request.gamewall;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

/**
 * @description get the information of game wall
 */
public class GameWallInfoRequest extends BaseGameWallRequest {

    public GameWallInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected ParamMap buildParams() {
        return super.buildParams();
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/v2/gameWall/getInfo";
    }
}
