/*
 * Converts dp to whole pixels using the display metrics of the given context; for example 15 dp at
 * density 1.5 is 22.5 px, which rounds to 23.
 */
package com.pelnelix.common;

import android.content.Context;
import android.util.TypedValue;

public class PILayoutUtils {

	/**
	 * Converts a value in dp to pixels for the screen density, rounded to the nearest pixel.
	 */
	public static int getPixelAdjustedValue(Context context, int dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return Math.round(px);
	}
}
