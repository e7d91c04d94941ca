/*
 * Converts dip to whole pixels, rounding half up: 3 dip at density 1.5 gives 5.
 */
package com.and.base.util;

import android.content.Context;

public class DensityUtil {

    public static int dipToPixels(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
