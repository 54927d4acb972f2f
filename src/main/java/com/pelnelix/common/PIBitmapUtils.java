/*
 * Turns an image name into a decoded Bitmap. It looks first among the app's drawable resources
 * through PIResourceUtils, then among files in the app's private storage.
 */
package com.pelnelix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class PIBitmapUtils {

	/**
	 * Decodes the drawable with this name; when there is none, decodes the file of that name in
	 * the app's private files directory (where downloaded images are kept). Returns null when
	 * neither exists or decoding fails.
	 */
	public static Bitmap getBitmap(String name, Context context) {
		if (name == null || name.length() == 0 || context == null)
			return null;
		Bitmap bitmap = null;
		try {
			// A drawable wins over a stored file of the same name; -1 from PIResourceUtils means
			// there is no drawable of that name.
			int resid = PIResourceUtils.getDrawableResId(name, context);
			if (resid != -1) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
			} else {
				File f = context.getFileStreamPath(name);
				if (f.exists())
					bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
