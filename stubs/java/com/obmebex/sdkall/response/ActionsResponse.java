// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.response;

import com.obmebex.sdkall.entity.UserInfos;

/**
 * Data part of the token check answer.
 */
public class ActionsResponse {
    private final UserInfos args;

    public ActionsResponse(UserInfos args) {
        this.args = args;
    }

    public UserInfos getArgs() {
        return args;
    }
}
