/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** What a polyline is made from; each setter returns this options object. */
public final class PolylineOptions
{
    private final ArrayList<LatLng> points = new ArrayList<LatLng>();
    private int color = Color.BLACK;

    public PolylineOptions addAll(Iterable<LatLng> more)
    {
        for (LatLng point : more)
            points.add(point);
        return this;
    }

    public PolylineOptions color(int color)
    {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints()
    {
        return points;
    }

    public int getColor()
    {
        return color;
    }
}
