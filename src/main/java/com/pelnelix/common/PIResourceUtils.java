/*
 * Both public lookups delegate to getResId with a resource type, which asks the context's
 * Resources for an identifier in the app's own package.
 */
package com.pelnelix.common;

import android.content.Context;

/**
 * Looks up resources by name in the application's own package. Callers test the result
 * against -1, so a missing name or resource gives -1 rather than 0.
 */
public class PIResourceUtils {

	public static int getDrawableResId(String name, Context context) {
		return getResId(name, "drawable", context);
	}

	public static int getRawResId(String name, Context context) {
		return getResId(name, "raw", context);
	}

	/**
	 * getIdentifier answers 0 for an unknown name; that and a null or empty name become -1.
	 */
	private static int getResId(String name, String type, Context context) {
		if (name == null || name.length() == 0 || context == null)
			return -1;
		try {
			// The name must be the bare resource name, as in "logo" for res/drawable/logo.png,
			// with no extension or type prefix.
			int resid = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (resid == 0)
				return -1;
			return resid;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
