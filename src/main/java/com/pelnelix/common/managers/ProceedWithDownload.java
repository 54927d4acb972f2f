/*
 * Exactly one of the two methods runs for each answered download dialog.
 */
package com.pelnelix.common.managers;

/**
 * Answer of the download alert: download the given versions now, or later.
 */
public interface ProceedWithDownload {

    void onProceedWithDownload(float appVersion, float dataVersion);

    void onDownloadLater();
}
