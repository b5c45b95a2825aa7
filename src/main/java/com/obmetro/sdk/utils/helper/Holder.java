/*
 * Process-wide singleton holding the current game activity; callers set it and SDK code that needs
 * an activity reads it, such as the user-info database.
 */
package com.obmetro.sdk.utils.helper;

import android.app.Activity;

/**
 * Holds the game's activity that the SDK works on.
 */
public class Holder {
    private static final Holder INSTANCE = new Holder();
    private volatile Activity activity;

    private Holder() {
    }

    public static Holder getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
