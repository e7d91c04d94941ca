/*
 * Converts dp to pixels, rounding to nearest: 10dp at density 1.5 gives 15.
 */
package com.galrevan.utils;

import android.content.Context;

public class Utils {

	/** dp to pixels. */
	public static int pix(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
