/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory. It records what it was made
 * from: either a target and zoom, or bounds with the view size and padding.
 */
public final class CameraUpdate
{
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    /**
     * The real CameraUpdate is opaque and exposes none of the getters below.
     */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding)
    {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The target of a target-and-zoom update; null for a bounds update. */
    public LatLng getTarget()
    {
        return target;
    }

    /** The zoom of a target-and-zoom update; NaN for a bounds update. */
    public float getZoom()
    {
        return zoom;
    }

    /** The bounds of a bounds update; null for a target-and-zoom update. */
    public LatLngBounds getBounds()
    {
        return bounds;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getPadding()
    {
        return padding;
    }

    @Override
    public String toString()
    {
        if (bounds != null)
            return "CameraUpdate(" + bounds + " in " + width + "x" + height + " padding " + padding + ")";
        return "CameraUpdate(" + target + " zoom " + zoom + ")";
    }
}
