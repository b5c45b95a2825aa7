// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.constants;

/**
 * Host settings.
 */
public class Constants {

    /** The game's channel, set by the plug-in from the meta-data. */
    public static String channel;

    private static final Constants INSTANCE = new Constants();

    private boolean debug;
    private boolean logFlag;

    private Constants() {
    }

    public static Constants getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogFalg(boolean logFlag) {
        this.logFlag = logFlag;
    }
}
