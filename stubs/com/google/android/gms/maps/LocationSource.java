/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

import android.location.Location;

/**
 * Feeds the map's my-location layer. GoogleMap activates the source while
 * my-location is enabled and deactivates it when it is disabled or replaced.
 */
public interface LocationSource
{
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Handed to activate(); the source reports each new location to it. */
    interface OnLocationChangedListener
    {
        void onLocationChanged(Location location);
    }
}
