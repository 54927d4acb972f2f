/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes camera moves. */
public final class CameraUpdateFactory
{
    private CameraUpdateFactory()
    {
    }

    /** Centre on target at the given zoom. */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom)
    {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    /** Frame bounds in a view of width x height pixels, leaving padding pixels at each edge. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
    {
        return new CameraUpdate(null, Float.NaN, bounds, width, height, padding);
    }
}
