/*
 * Nulls every manager singleton and static flag named here, then resets Parse. After this, the
 * next shared accessor or app.onCreate builds its managers anew for the current application.
 */
package com.pelnelix.common.managers;

import com.parse.ParseReset;
import com.pelnelix.iguide.managers.IGEventsManager;
import com.pelnelix.iguide.managers.IGLocationsManager;
import com.pelnelix.iguide.managers.IGNavigationManager;
import com.pelnelix.iguide.managers.IGSitemapManager;

/** Test helper: drops the static state the managers and Parse keep, so the next test's app starts anew. */
public class DataManagerReset {
    public static void reset() {
        PIDataManager.sharedDataManager = null;
        PIDataManager.PIConnectivityBroadcastReceiver.sharedReceiver = null;
        // Cleared as well, since a test that fails mid-check could leave it set for the next one.
        PIDataManager.isVersionCheckingRunning = false;
        PIDataManager.willUpload = false;
        PIInfoManager.sharedInfoManager = null;
        IGSitemapManager.sharedSitemapManager = null;
        IGNavigationManager.sharedNavigationManager = null;
        IGLocationsManager.sharedLocationsManager = null;
        IGEventsManager.sharedEventsManager = null;
        // Two classes named IGWayPointsManager live in different packages, so both are written out
        // in full.
        com.pelnelix.iguide.managers.IGWayPointsManager.sharedWaypointsManager = null;
        com.pelnelix.iguide.managers.parse.IGWayPointsManager.sharedWaypointsManager = null;
        ParseReset.reset();
    }
}
