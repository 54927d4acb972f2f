/*
 * Callback interface for asynchronous image loading; the loaded bitmap, its name and the target
 * view arrive together in one call.
 */
package com.pelnelix.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told by PIAsyncImageViewLoadTask, on the main thread, after it has set a loaded bitmap on the
 * image view; name is the file or drawable name that was loaded.
 */
public interface OnImageViewLoadedListener {
	void ImageLoaded(Bitmap bitmap, String name, ImageView imageView);
}
