// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;

/**
 * The host's application class; a game's application extends it.
 */
public class QYApplication extends Application {
}
