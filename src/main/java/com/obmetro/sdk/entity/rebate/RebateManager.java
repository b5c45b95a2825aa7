package com.obmetro.sdk.entity.rebate;

import com.obmetro.sdk.entity.rebate.request.RebateInfoResponse;

/**
 * Holds the rebate info from rebate init. Set on the UI thread, read from the game's thread;
 * logout clears it, so the next role report initialises rebate again.
 */
public class RebateManager {

    private static volatile RebateManager instance;

    private volatile RebateInfoResponse rebateInfo;

    private RebateManager() {
    }

    public static RebateManager getInstance() {
        if (instance == null) {
            synchronized (RebateManager.class) {
                if (instance == null) {
                    instance = new RebateManager();
                }
            }
        }
        return instance;
    }

    public void setRebateInfo(RebateInfoResponse rebateInfo) {
        this.rebateInfo = rebateInfo;
    }

    public RebateInfoResponse getRebateInfo() {
        return rebateInfo;
    }

    /**
     * True once rebate init has succeeded (and until logout).
     */
    public boolean isRebateUploaded() {
        return rebateInfo != null;
    }
}
