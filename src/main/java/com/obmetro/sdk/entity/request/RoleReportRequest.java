/*
 * Reports a game role's details, read from an OkRoleEntity when parameters are built, together
 * with the common parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.ParamMap;

public class RoleReportRequest extends BaseRequest {

    private OkRoleEntity roleInfo;

    /**
     * roleInfo must not be null, because every field is read from it when parameters are built.
     */
    public RoleReportRequest(Context context, OkRoleEntity roleInfo) {
        super(context);
        this.roleInfo = roleInfo;
    }

    @Override
    public ParamMap buildParams() {
        // Values are read at build time, so changes made to roleInfo after construction are still
        // sent. Key names mix styles, such as role_name and serverName, and are sent exactly as
        // written.
        ParamMap publicParams = super.buildParams();
        publicParams.putIfNotEmpty("roleid", roleInfo.getRoleId());
        publicParams.putIfNotEmpty("role_name", roleInfo.getRoleName());
        publicParams.putIfNotEmpty("role_level", roleInfo.getRoleLevel());
        publicParams.putIfNotEmpty("serverid", roleInfo.getServerId());
        publicParams.putIfNotEmpty("serverName", roleInfo.getServerName());
        publicParams.putIfNotEmpty("vip_level", roleInfo.getVipLevel());
        publicParams.putIfNotEmpty("type", roleInfo.getType());
        publicParams.putIfNotEmpty("userid", roleInfo.getUserId());
        return publicParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkservice.example/role/?ct=role";
    }
}
