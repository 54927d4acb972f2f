/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing. It keeps the markers and polylines added, the
 * camera position, the map type, the listeners and adapter set and the
 * my-location state, and has read accessors for tests.
 */
public class GoogleMap
{
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 2;

    /** Called when the user taps a marker's info window. */
    public interface OnInfoWindowClickListener
    {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Gives the view of a marker's info window: getInfoWindow for the whole
     * window, or, when that returns null, getInfoContents for its contents.
     */
    public interface InfoWindowAdapter
    {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final ArrayList<Marker> markers = new ArrayList<Marker>();
    private final ArrayList<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 0;
    private LatLngBounds cameraBounds;
    private CameraUpdate lastCameraUpdate;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean locationSourceActive;
    private boolean myLocationEnabled;
    private Location myLocation;

    /** Records the locations an activated LocationSource reports. */
    private final LocationSource.OnLocationChangedListener myLocationListener =
        new LocationSource.OnLocationChangedListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                myLocation = location;
            }
        };

    /**
     * The real GoogleMap has no public constructor; an app only gets one from a map fragment or
     * map view.
     */
    public GoogleMap()
    {
    }

    /** Adds a marker made from options; options must have a position. */
    public Marker addMarker(MarkerOptions options)
    {
        if (options.getPosition() == null)
            throw new IllegalArgumentException("marker has no position");
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options)
    {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear()
    {
        markers.clear();
        polylines.clear();
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker)
    {
        markers.remove(marker);
    }

    /** Called by Polyline.remove(). */
    public void removePolyline(Polyline polyline)
    {
        polylines.remove(polyline);
    }

    /**
     * Moves the camera at once (there is no animation). A target-and-zoom
     * update sets the target and zoom; a bounds update sets the bounds and
     * centres the target on them, leaving the zoom as it was.
     */
    public void animateCamera(CameraUpdate update)
    {
        // The real map fits the zoom so the bounds fill width by height less padding; here a
        // bounds update keeps the zoom from the last target-and-zoom update.
        if (update.getBounds() != null)
        {
            cameraBounds = update.getBounds();
            cameraTarget = cameraBounds.getCenter();
        }
        else
        {
            cameraBounds = null;
            cameraTarget = update.getTarget();
            cameraZoom = update.getZoom();
        }
        lastCameraUpdate = update;
    }

    public int getMapType()
    {
        return mapType;
    }

    public void setMapType(int type)
    {
        mapType = type;
    }

    public UiSettings getUiSettings()
    {
        return uiSettings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
    {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter)
    {
        infoWindowAdapter = adapter;
    }

    /**
     * Sets the source of the my-location layer. While my-location is enabled
     * the old source is deactivated and the new one activated.
     */
    public void setLocationSource(LocationSource source)
    {
        deactivateLocationSource();
        locationSource = source;
        if (myLocationEnabled)
            activateLocationSource();
    }

    /** Turns the my-location layer on (activating the location source) or off (deactivating it). */
    public void setMyLocationEnabled(boolean enabled)
    {
        // There is no permission check here, unlike the real map, which throws SecurityException
        // when location permission is missing.
        myLocationEnabled = enabled;
        if (enabled)
            activateLocationSource();
        else
            deactivateLocationSource();
    }

    public boolean isMyLocationEnabled()
    {
        return myLocationEnabled;
    }

    /**
     * The last location the active LocationSource reported, or null: while
     * my-location is disabled, or before any location came in. There is no
     * built-in source; without a LocationSource this stays null.
     */
    public Location getMyLocation()
    {
        // The real map falls back to its own location provider when no LocationSource is set.
        return myLocationEnabled ? myLocation : null;
    }

    private void activateLocationSource()
    {
        if (locationSource != null && !locationSourceActive)
        {
            locationSourceActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    private void deactivateLocationSource()
    {
        if (locationSource != null && locationSourceActive)
        {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    // Read accessors for tests.

    /** The markers on the map, in the order added. */
    public List<Marker> getMarkers()
    {
        return Collections.unmodifiableList(markers);
    }

    /** The polylines on the map, in the order added. */
    public List<Polyline> getPolylines()
    {
        return Collections.unmodifiableList(polylines);
    }

    /** Where the camera points: (0,0) until the first update. */
    public LatLng getCameraTarget()
    {
        return cameraTarget;
    }

    /** The zoom of the last target-and-zoom update; 0 until one came. */
    public float getCameraZoom()
    {
        return cameraZoom;
    }

    /** The bounds framed by the last update if it was a bounds update, else null. */
    public LatLngBounds getCameraBounds()
    {
        return cameraBounds;
    }

    /** The last camera update applied, or null. */
    public CameraUpdate getLastCameraUpdate()
    {
        return lastCameraUpdate;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener()
    {
        return onInfoWindowClickListener;
    }

    public InfoWindowAdapter getInfoWindowAdapter()
    {
        return infoWindowAdapter;
    }

    public LocationSource getLocationSource()
    {
        return locationSource;
    }

    /** The marker whose info window is shown, or null. */
    public Marker getShownInfoWindowMarker()
    {
        for (Marker marker : markers)
            if (marker.isInfoWindowShown())
                return marker;
        return null;
    }
}
