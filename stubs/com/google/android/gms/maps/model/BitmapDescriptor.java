/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps.model;

/** A marker icon. Only remembers which drawable resource it was made from. */
public final class BitmapDescriptor
{
    private final int resourceId;

    BitmapDescriptor(int resourceId)
    {
        this.resourceId = resourceId;
    }

    /**
     * The real BitmapDescriptor exposes no resource id.
     */
    public int getResourceId()
    {
        return resourceId;
    }

    @Override
    public String toString()
    {
        return "BitmapDescriptor(0x" + Integer.toHexString(resourceId) + ")";
    }
}
