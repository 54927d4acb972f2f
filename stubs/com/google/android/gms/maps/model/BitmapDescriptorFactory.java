/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps.model;

/** Makes marker icons. */
public final class BitmapDescriptorFactory
{
    private BitmapDescriptorFactory()
    {
    }

    /**
     * An icon from a drawable resource id. Ids of 0 or below (such as the -1
     * PIResourceUtils gives for a missing drawable) are not resources: they
     * throw IllegalArgumentException, the "icon fails to load" case that
     * IGMapFragment falls back from.
     */
    public static BitmapDescriptor fromResource(int resourceId)
    {
        // Unlike the real factory, there is no check that the Maps library was initialized.
        if (resourceId <= 0)
            throw new IllegalArgumentException("not a resource id: " + resourceId);
        return new BitmapDescriptor(resourceId);
    }
}
