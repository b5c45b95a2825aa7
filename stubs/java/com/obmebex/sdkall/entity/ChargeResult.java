// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.entity;

/**
 * The game's side of a pay: its own order id.
 */
public class ChargeResult {
    public String orderId;
}
