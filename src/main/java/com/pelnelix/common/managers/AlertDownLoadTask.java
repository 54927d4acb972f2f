/*
 * Shows the dialogs that follow a data version check and turns the user's answer into a
 * ProceedWithDownload call. Every dialog goes through runOnUiThread, which picks the Activity's UI
 * thread or a main-looper Handler, and then through show, which logs window errors instead of
 * throwing. The download answer leaves the UI thread on a new Thread, while the later answer stays
 * on it. The static notices need no instance.
 */
package com.pelnelix.common.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The dialogs of the data version check: the question whether to download newer data now, the
 * "up to date" notice and the "later" notice. Dialogs are built and shown on the UI thread of the
 * Activity context (runOnUiThread), or posted to the main looper for any other context.
 */
public class AlertDownLoadTask {

	static final String TAG = "AlertDownLoadTask";

	/**
	 * Used when showAlertForDownload is handed no callback of its own.
	 */
	ProceedWithDownload proceedWithDownload;

	public AlertDownLoadTask(ProceedWithDownload proceedWithDownload) {
		this.proceedWithDownload = proceedWithDownload;
	}

	/**
	 * Asks whether to download the data version dataVersion now. Newer data is always asked
	 * about, whatever showAlert says (showAlert only governs the "checking" and "up to date"
	 * dialogs of a check). "Download" runs proceed.onProceedWithDownload(appVersion, dataVersion)
	 * on a new thread, because the download blocks on the network; "Later" calls
	 * proceed.onDownloadLater() on the UI thread. The dialog cannot be cancelled without choosing.
	 */
	public void showAlertForDownload(final Context context, final boolean showAlert, final ProceedWithDownload proceed, final float appVersion, final float dataVersion) {
		// A callback passed to this call takes precedence over the one given to the constructor;
		// when both are null the buttons only close the dialog.
		final ProceedWithDownload callback = (proceed != null) ? proceed : proceedWithDownload;

		runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("New Data Available");
				builder.setMessage("A new version of the data (version " + dataVersion + ") is available. Would you like to download it now?");
				builder.setCancelable(false);
				builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callback runs, so it is gone even if
						// the download takes long or fails.
						dialog.dismiss();
						if (callback == null)
							return;
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									callback.onProceedWithDownload(appVersion, dataVersion);
								} catch (Exception e) {
									Log.e(TAG, "Download failed", e);
								}
							}
						});
						t.start();
					}
				});
				builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Runs on the UI thread together with the click, so onDownloadLater may
						// touch views directly.
						if (callback != null)
							callback.onDownloadLater();
					}
				});
				show(builder);
			}
		});
	}

	/**
	 * When showAlert is true, tells the user that the data is already up to date. A silent check
	 * shows nothing.
	 */
	public static void showAppUpdateToDialog(final Context context, boolean showAlert) {
		// With false nothing is scheduled at all, not even on the UI thread.
		if (!showAlert)
			return;

		showMessage(context, "Up to Date", "Your data is up to date.");
	}

	/**
	 * Follows a "Later" answer: the data can be refreshed any time from the menu or the update
	 * banner.
	 */
	public static void showLaterAlertDialog(final Context context) {
		showMessage(context, "Download Later", "You can download the new data later from the menu or by tapping the data version banner.");
	}

	/**
	 * A dialog with a title, a message and an OK button that closes it.
	 */
	static void showMessage(final Context context, final String title, final String message) {
		runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				show(builder);
			}
		});
	}

	/**
	 * A finishing Activity gets no dialog; without a context nothing runs.
	 */
	static void runOnUiThread(Context context, Runnable r) {
		// A null context is logged and the runnable dropped, so the dialog never appears and no
		// callback is ever called.
		if (context == null) {
			Log.d(TAG, "No context for the dialog");
			return;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// The finishing check is made when scheduling, not when the runnable later runs on the
			// UI thread.
			if (activity.isFinishing())
				return;
			activity.runOnUiThread(r);
		} else {
			// Without an Activity the runnable is posted to the main looper, so it runs later even
			// when called from the main thread.
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * A context that cannot host a window (no Activity, or one already gone) makes show() throw;
	 * that is logged and the dialog is dropped.
	 */
	static void show(AlertDialog.Builder builder) {
		try {
			builder.create().show();
		} catch (Exception e) {
			Log.e(TAG, "Could not show dialog", e);
		}
	}
}
