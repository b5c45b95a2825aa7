package com.obmetro.sdk.entity;

/**
 * Init options passed by the game.
 */
public class OkInitEntity {

    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
