/*
 * Draws white text in place onto the given bitmap, which must be mutable for the Canvas, and
 * returns that same bitmap; xPos and yPos mark where the text baseline starts.
 */
package com.pelnelix.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class PIDrawUtils {
	public static Bitmap drawTextOnImage(Bitmap bitmap, String txt, float xPos, float yPos) {
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(32);
		paint.setTextSize(22);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		canvas.drawText(txt, xPos, yPos, paint);
		return bitmap;
	}
}
