/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/** A marker on one GoogleMap; made by GoogleMap.addMarker. */
public final class Marker
{
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;
    private View infoWindowView;

    /**
     * Copies the options once. Unlike the Maps API's Marker, this one has no setters, so its
     * position, title, snippet and icon never change.
     */
    public Marker(GoogleMap map, MarkerOptions options)
    {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition()
    {
        return position;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSnippet()
    {
        return snippet;
    }

    public BitmapDescriptor getIcon()
    {
        return icon;
    }

    /**
     * Marks this marker's info window as the one shown on its map (any other
     * marker's is hidden). If the map has an InfoWindowAdapter, the adapter is
     * asked for the window (getInfoWindow, else getInfoContents) and the view
     * it gives is kept for getInfoWindowView(). A removed marker shows nothing.
     */
    public void showInfoWindow()
    {
        if (!map.getMarkers().contains(this))
            return;
        for (Marker other : map.getMarkers())
        {
            other.infoWindowShown = false;
            other.infoWindowView = null;
        }
        infoWindowShown = true;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null)
        {
            View view = adapter.getInfoWindow(this);
            if (view == null)
                view = adapter.getInfoContents(this);
            infoWindowView = view;
        }
    }

    /** True while this marker is on its map and its info window is the one shown. */
    public boolean isInfoWindowShown()
    {
        return infoWindowShown && map.getMarkers().contains(this);
    }

    /** The view the map's InfoWindowAdapter gave when the info window was last shown, or null. */
    public View getInfoWindowView()
    {
        return isInfoWindowShown() ? infoWindowView : null;
    }

    /** Takes this marker off its map. */
    public void remove()
    {
        map.removeMarker(this);
    }

    @Override
    public String toString()
    {
        return "Marker(" + title + " at " + position + ")";
    }
}
