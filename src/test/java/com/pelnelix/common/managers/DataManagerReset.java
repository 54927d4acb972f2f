package com.pelnelix.common.managers;

import com.parse.ParseReset;

/** Test helper: drops the static state the data manager and Parse keep, so the next test's app starts anew. */
public class DataManagerReset {
    public static void reset() {
        PIDataManager.sharedDataManager = null;
        PIDataManager.PIConnectivityBroadcastReceiver.sharedReceiver = null;
        PIDataManager.isVersionCheckingRunning = false;
        PIDataManager.willUpload = false;
        ParseReset.reset();
    }
}
