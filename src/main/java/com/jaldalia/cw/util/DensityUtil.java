/*
 * Converts dp to whole pixels by the screen density, rounding to nearest.
 */
package com.jaldalia.cw.util;

import android.content.Context;

public class DensityUtil {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
