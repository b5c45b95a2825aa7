// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.entity;

/**
 * What the game wants to pay.
 */
public class QYPayInfo {
    private final int money;

    public QYPayInfo(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }
}
