/*
 * Decodes a named image off the UI thread and shows it in an ImageView. The image comes from the
 * app's private files, from a drawable resource looked up by that name, or from either, with the
 * file tried first. The constructor fixes the source, target size, sample size and scale flags,
 * and execute takes the name as its first argument. doInBackground stores that name in data so
 * onPostExecute can pass it to the listener. Decode failures are caught and give a null result,
 * which leaves the view unchanged. The public listener and modifyImage fields are read while the
 * task runs, so set them before execute.
 */
package com.pelnelix.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

// Class Brief
// This Asynch Task loads images either into an image view from device storage or apk resources

public class PIAsyncImageViewLoadTask extends AsyncTask<String, Void, Bitmap> {
	// you may separate this or combined to caller class.
	public static final int DOCUMENTS = 0;
	public static final int RESOURCES = 1;
	/**
	 * doInBackground treats any source other than DOCUMENTS or RESOURCES as this value.
	 */
	public static final int EITHER = 2;
	// Members
	private String data = "";
	/**
	 * The constructor's quality, used as inSampleSize: 2 decodes at half the width and height.
	 */
	private int quality = 1;
	/**
	 * Width and height are used only when scale is true, and are passed on to
	 * PIThemeUtils.ScaleImage together with widthPriority.
	 */
	private int width = 0, height = 0;
	private int source = DOCUMENTS;
	private boolean scale = false;
	/**
	 * Read in onPostExecute without a null check on the reference itself, so it must be assigned
	 * before the task finishes.
	 */
	public WeakReference<OnImageViewLoadedListener> listener;
	public boolean modifyImage = true;
	private boolean widthPriority = false;
	private final WeakReference<ImageView> imageViewReference;
	private final WeakReference<Context> context;

	/**
	 * Only stores settings; nothing is decoded until execute runs doInBackground.
	 */
	public PIAsyncImageViewLoadTask(Context ctx, int source, ImageView imageView, int width, int height, int quality, boolean scale, boolean width_priority) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		context = new WeakReference<Context>(ctx);
		this.source = source;
		this.height = height;
		this.width = width;
		this.scale = scale;
		this.quality = quality;
		this.widthPriority = width_priority;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first argument is used, and it is read outside any try, so execute needs at
		// least one name.
		data = params[0];
		Context ctx = context.get();
		Bitmap bitmap = null;
		if (source == DOCUMENTS) {
			// Reads a file of this name from the app's private files directory. This branch never
			// scales, even when scale is true.
			try (FileInputStream fis = ctx.openFileInput(data)) {

				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inSampleSize = quality;
				op.inDither = false;
				op.inPurgeable = true;

				bitmap = BitmapFactory.decodeStream(fis, null, op);

			} catch (Exception exception) {
				exception.printStackTrace();
				bitmap = null;
			}
		} else if (source == RESOURCES) {
			try {
				// -1 means no drawable has this name, and the result stays null.
				int resource_id = PIResourceUtils.getDrawableResId(data, ctx);
				if (resource_id != -1) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = quality;
					options.inDither = false;
					options.inPurgeable = true;

					// This first decode uses only the sample size, and it is the result when
					// modifyImage is false.
					bitmap = BitmapFactory.decodeResource((context.get()).getResources(), resource_id, options);
					if (modifyImage) {
						if (!scale) {
							// The cast requires the context to be an Activity; any other context
							// throws, the catch below sets the result to null.
							float ndensity = ((Activity)context.get()).getResources().getDisplayMetrics().densityDpi;
							// The screen's dpi as both in and target density: the decode applies
							// no density scaling and the bitmap is drawn at its own pixel size.
							options.inDensity = (int)ndensity;
							options.inTargetDensity = (int)ndensity;
							options.inScaled = true;
						}
						// Decodes again with the density options set above, replacing the first
						// bitmap.
						bitmap = BitmapFactory.decodeResource((context.get()).getResources(), resource_id, options);
						if (scale)
							bitmap = PIThemeUtils.ScaleImage(bitmap, width, height, widthPriority);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				bitmap = null;
			}
		} else if (ctx != null) {
			// EITHER prefers a private file with this name and falls back to a drawable of the
			// same name only when no such file exists. A context already collected gives null.
			File f = ctx.getFileStreamPath(data);
			if (!f.exists()) {
				try {
					int resource_id = PIResourceUtils.getDrawableResId(data, ctx);
					if (resource_id != -1) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = quality;
						options.inDither = false;
						options.inPurgeable = true;

						if (!scale) {
							// As in the RESOURCES branch, this path needs an Activity context
							// whenever scale is false.
							float ndensity = ((Activity)context.get()).getResources().getDisplayMetrics().densityDpi;
							options.inDensity = (int)ndensity;
							options.inTargetDensity = (int)ndensity;
							options.inScaled = true;
						}

						bitmap = BitmapFactory.decodeResource((context.get()).getResources(), resource_id, options);
						if (scale)
							bitmap = PIThemeUtils.ScaleImage(bitmap, width, height, widthPriority);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					bitmap = null;
				}

			} else {
				// Unlike DOCUMENTS, a file found here is scaled when scale is true.
				try (FileInputStream fis = ctx.openFileInput(data)) {

					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inSampleSize = quality;
					op.inDither = false;
					op.inPurgeable = true;

					bitmap = BitmapFactory.decodeStream(fis, null, op);

					if (scale)
						bitmap = PIThemeUtils.ScaleImage(bitmap, width, height, widthPriority);
				} catch (Exception exception) {
					exception.printStackTrace();
					bitmap = null;
				}
			}
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null result, from a failed decode or a missing name, leaves the view untouched.
		if (imageViewReference != null && bitmap != null) {
			final ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				try {
					// A recycled bitmap is not shown, only logged with its name.
					if (!bitmap.isRecycled()) {
						imageView.setImageBitmap(bitmap);
						// The view is updated before the listener runs, and the listener receives
						// the same name that was given to execute.
						if (listener.get() != null)
							listener.get().ImageLoaded(bitmap, data, imageView);
					} else
						Log.d("com.pelnelix.commons", "Recycled Scaled Image " + data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
