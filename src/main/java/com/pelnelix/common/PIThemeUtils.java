/*
 * Image and screen sizing helpers: aspect-preserving bitmap scaling, and the pixel size of the
 * display an activity is shown on.
 */
package com.pelnelix.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;

public class PIThemeUtils {

	/**
	 * Scales the bitmap keeping its aspect ratio. With width_priority the result is width wide
	 * and the height follows; otherwise it is height high and the width follows. For example a
	 * 200x100 bitmap with width 100 and width priority becomes 100x50. A null bitmap, an empty
	 * bitmap or a non-positive target size returns the bitmap unchanged.
	 */
	public static Bitmap ScaleImage(Bitmap bitmap, int width, int height, boolean width_priority) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
			return bitmap;

		int newWidth, newHeight;
		if (width_priority) {
			if (width <= 0)
				return bitmap;
			newWidth = width;
			// Multiplying as float before dividing keeps the fraction: a 100x333 bitmap scaled to
			// width 50 gets height round(166.5) = 167, where integer math would give 166.
			newHeight = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
		} else {
			if (height <= 0)
				return bitmap;
			newHeight = height;
			newWidth = Math.round((float) bitmap.getWidth() * height / bitmap.getHeight());
		}
		// A very thin bitmap can round to 0, as 1000x1 scaled to width 100 gives height 0;
		// createScaledBitmap rejects a zero size, so both sides are kept at least 1.
		if (newWidth < 1)
			newWidth = 1;
		if (newHeight < 1)
			newHeight = 1;

		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * The size in pixels of the activity's default display.
	 */
	public static Point DisplaySize(Activity activity) {
		Point size = new Point();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getSize(size);
		return size;
	}
}
