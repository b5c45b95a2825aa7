package com.obmetro.sdk.utils;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the game.
 */
public final class AppExitHelper {

    private AppExitHelper() {
    }

    /** Finishes the activity, if any, then ends the process. */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
