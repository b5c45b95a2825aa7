package com.obmetro.sdk.utils;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
