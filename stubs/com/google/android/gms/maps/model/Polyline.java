/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/** A line through points on one GoogleMap; made by GoogleMap.addPolyline. */
public final class Polyline
{
    private final GoogleMap map;
    private final ArrayList<LatLng> points;
    private final int color;

    /**
     * Unlike the Maps API's Polyline, this one has no setters, so its points and color never
     * change after it is made.
     */
    public Polyline(GoogleMap map, PolylineOptions options)
    {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
    }

    /** A copy of the points, in order. */
    public List<LatLng> getPoints()
    {
        return new ArrayList<LatLng>(points);
    }

    public int getColor()
    {
        return color;
    }

    /** Takes this polyline off its map. */
    public void remove()
    {
        map.removePolyline(this);
    }
}
