/*
 * Builds a payment order from an OkPayEntity and a pay type. The constructor copies each value out
 * of the entity, so reassigning the entity's fields afterwards does not change this request.
 * buildParams adds the values to the common parameters, and getRequestParams appends the channel
 * again outside the encoded body.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.utils.helper.MetadataHelper;

public class PayOrderRequest extends BaseRequest {

    //商品ID
    private String productId;
    //用户ID
    private String uid;
    //角色ID
    private String roleId;
    //角色名称
    private String roleName;
    //角色等级
    private String roleLevel;
    //支付透传参数
    private String extraData;
    //服务器ID
    private String serverId;
    //服务器名称
    private String serverName;
    //游戏订单号
    private String gameCno;
    //支付渠道
    private String channel;
    //支付方式
    private String payType;

    /**
     * payEntity must not be null, since every field is read from it here.
     */
    public PayOrderRequest(Context context, OkPayEntity payEntity, String payType) {
        super(context);
        this.productId = payEntity.getProductid();
        this.uid = payEntity.getUid();
        this.roleId = payEntity.getRoleid();
        this.roleName = payEntity.getRolename();
        this.roleLevel = payEntity.getRolelevel();
        this.extraData = payEntity.getExtradata();
        this.serverId = payEntity.getServerid();
        this.serverName = payEntity.getServerName();
        this.gameCno = payEntity.getGamecno();
        this.channel = payEntity.getChannel();
        this.payType = payType;
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("productid", productId);
        publicParams.putIfNotEmpty("uid", uid);
        // gameid is written again from MetadataHelper.getOkGameId, the same source
        // BaseRequest.getGameId reads, so it matches the common value.
        publicParams.putIfNotEmpty("gameid", MetadataHelper.getOkGameId(context));
        publicParams.putIfNotEmpty("roleid", roleId);
        publicParams.putIfNotEmpty("rolename", roleName);
        publicParams.putIfNotEmpty("rolelevel", roleLevel);
        publicParams.putIfNotEmpty("extradata", extraData);
        publicParams.putIfNotEmpty("serverid", serverId);
        publicParams.putIfNotEmpty("servername", serverName);
        publicParams.putIfNotEmpty("gamecno", gameCno);
        publicParams.putIfNotEmpty("channel", channel);
        publicParams.putIfNotEmpty("paytype", payType);
        return publicParams;
    }

    @Override
    public String getRequestParams() {
        // channel is appended as a plain form field after the base body, e.g.
        // "...&client_span_id=abc&channel=x"; the same channel is also inside the signed data.
        return super.getRequestParams() + "&channel=" + channel;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.sdkservice.example/?ac=sdkOrder";
    }
}
