/*
 * Builds the real-name verification request: the shared game-wall fields from BaseGameWallRequest
 * plus the name and ID number given to the constructor, sent to the auth endpoint and then signed
 * and encoded by the base class.
 */
package com.obmetro.sdk.entity.request.gamewall;

import android.content.Context;

import com.obmetro.sdk.entity.ParamMap;

/**
 * @description 实名认证
 */
public class AuthRequest extends BaseGameWallRequest {

    private String cname;

    private String idcard;

    public AuthRequest(Context context, String cname, String idcard) {
        super(context);
        this.cname = cname;
        this.idcard = idcard;
    }

    /**
     * Adds name and ID card number to the common fields.
     */
    @Override
    public ParamMap buildParams() {
        // Starts from the base map so the common device, game and nonce fields are kept, and the
        // two fields below are added to it.
        ParamMap map = super.buildParams();

        map.putIfNotEmpty("cname", cname);

        map.putIfNotEmpty("idcard", idcard);
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/v2/gameWall/auth";
    }
}
