/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

/** The map's gesture and button switches; only remembered. */
public final class UiSettings
{
    private boolean allGesturesEnabled = true;
    private boolean myLocationButtonEnabled = true;

    UiSettings()
    {
    }

    public void setAllGesturesEnabled(boolean enabled)
    {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled)
    {
        myLocationButtonEnabled = enabled;
    }

    public boolean isAllGesturesEnabled()
    {
        return allGesturesEnabled;
    }

    public boolean isMyLocationButtonEnabled()
    {
        return myLocationButtonEnabled;
    }
}
