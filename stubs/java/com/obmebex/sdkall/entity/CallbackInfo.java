// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.entity;

/**
 * Login result handed to the game.
 */
public class CallbackInfo {
    public String userId;
    public String platformUserId;
}
