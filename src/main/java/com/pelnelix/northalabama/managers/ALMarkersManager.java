/*
 * Wraps a GoogleMap and keeps its own lists of the markers, fixed markers and polylines it adds,
 * so it can remove them and fit the camera around them. Positions at exactly (0,0) are treated as
 * missing and never added. The constructor turns on the my-location layer at once. When showing
 * the user's location, the inner CurrentLocationProvider feeds GPS and network fixes to the map.
 * It also asks once to enable GPS when that provider is disabled, unless the user chose "Don't ask
 * again". toggleFocus switches the camera between the user's position and all tracked items.
 */
package com.pelnelix.northalabama.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.GestureDetector;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelnelix.northalabama.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ALMarkersManager
{
	Context context;
	GoogleMap mapView;
    double minLongitude = Double.MIN_VALUE;
    double maxLongitude = Double.MAX_VALUE;
    double minLatitude;
    double maxLatitude;
    Marker selectedmarker;
    public ArrayList<Polyline> polylines;
    public ArrayList<Marker> markers;
    public ArrayList<Marker> fixedmarkers;
    /**
     * Picks the target of the next toggleFocus call: false zooms to the user, true fits all items.
     */
    boolean showingUserLocation = false;
    LatLng previousFocusPoint;
    LatLng p = null;
    GestureDetector gestureDetector;
    /**
     * Set once the GPS dialog has been shown, so this manager never shows it a second time.
     */
    boolean dialogShown = false;    
    Boolean showsUserLocation;

	public ALMarkersManager(Context ctx, GoogleMap mapview, boolean showUserLocation)
    {
    	mapView = mapview;
    	context = ctx;
        polylines = new ArrayList<Polyline>();
    	markers = new ArrayList<Marker>();
    	fixedmarkers = new ArrayList<Marker>();        
    	showsUserLocation = showUserLocation;
        // When enabled, the location source is installed before the layer is turned on, so the map
        // takes fixes from CurrentLocationProvider.
        setShowsUserLocation(showsUserLocation);
        
    }

	/**
	 * With a fix, the first call zooms to the user at level 10 and the next call fits all markers
	 * and paths. Without a fix, the call does nothing, but the flag still flips, so the next call
	 * fits all items.
	 */
	public void toggleFocus()
	{		
		if (showingUserLocation == false)
		{			
        	Location location = mapView.getMyLocation();
        	if (location != null)
        	{
        		if (location != null)
        		{
					LatLng currentCoordinates = new LatLng(location.getLatitude(), location.getLongitude());
					mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(currentCoordinates, 10));
        		}
        	}				
		}
		else
		{
			focusAllMarkers();
		}
	
		showingUserLocation = !showingUserLocation;
	}

	
	public void setShowsUserLocation(boolean show)
	{
		// When show is false, no source is set and only the layer is disabled.
		if (show)
			mapView.setLocationSource(new CurrentLocationProvider(this.context));
		mapView.setMyLocationEnabled(show);
	}
	
	public Marker addFixedMarker(MarkerOptions marker)
	{
		Marker _marker = null;
		// Only the exact point (0,0) is skipped and returns null. A point such as (0, -86.6) is
		// still added.
		if (marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0)
			return null;
		else
		{
			_marker = mapView.addMarker(marker);		
			// Fixed markers are inserted at the front and count in focusAllMarkers. findMarker
			// does not search them, and removeAllMarkers does not remove them.
			this.fixedmarkers.add(0,_marker);
		}
        return _marker;
	}
	
	
	/**
	 * A null title or snippet matches any value, and matching ignores case. Only the markers list
	 * is searched. It is kept newest first, so the most recently added match is returned, and
	 * passing two nulls returns the newest marker.
	 */
	public Marker findMarker(String title, String snippet)
	{
		Iterator<Marker> iterator = this.markers.iterator();
		Marker marker;
		while (iterator.hasNext())
		{
			marker = iterator.next();
			if ((title == null || marker.getTitle().compareToIgnoreCase(title) == 0)
				&& (snippet == null || marker.getSnippet().compareToIgnoreCase(snippet) == 0))
				return marker;
		}
		
		return null;		
	}
	
	public Marker addMarker(MarkerOptions marker)
	{		
		Marker _marker = null;
		if (marker.getPosition().latitude == 0 && marker.getPosition().longitude == 0)
			return null;
		else
		{
			// If adding fails, the exception is dropped, the list is unchanged and null is
			// returned.
			try 
			{
				_marker = mapView.addMarker(marker);		
				this.markers.add(0,_marker);
			} catch (Exception e) {
			}
		}
        return _marker;
	}
	
	public Polyline addPath(ArrayList<LatLng> latLngs, String title, String snippet)	
	{
		// The path is drawn in the theme colour and tracked, so removeAllPaths and focusAllMarkers
		// include it.
		PolylineOptions rectOptions = new PolylineOptions()
			.addAll(latLngs)
			.color(context.getResources().getColor(R.color.theme_color));
		Polyline polyline = mapView.addPolyline(rectOptions);
		polylines.add(polyline); 
		return polyline;
	}
	
	public void removePath(Polyline polyline)
	{
		// The path is taken off the map first, then dropped from the list.
		polyline.remove();
		polylines.remove(polyline);
	}
	
	public void removeAllPaths()
	{
		// The loop removes from the end through removePath, so each path also leaves the map,
		// until the list is empty.
		while (polylines.size() > 0)
		{
			removePath(polylines.get(polylines.size() - 1));
		}				
	}
	
	public  void addMarkers(ArrayList<MarkerOptions> _markers)
    {
		for (MarkerOptions marker : _markers)
		{
			addMarker(marker);
		}
    }

	public  void removeMarker(Marker marker)
		{
	        markers.remove(marker);
	        marker.remove();
		}
	
	public  void removeAllMarkers()
	{
		// The loop removes from the end until empty. Fixed markers are left alone.
		while (markers.size() > 0)
		{
			removeMarker(markers.get(markers.size() - 1));
		}
	};
	
	/**
	 * Empties the markers list and removes everything from the map, including fixed markers and
	 * paths. The fixedmarkers and polylines lists keep their entries, so focusAllMarkers still
	 * fits those positions.
	 */
	public void removeAllMarkers_Andy() {
		markers.clear();
		mapView.clear();
	}
	
	/**
	 * A null marker is ignored. The camera first animates to a one-point bounds in an assumed
	 * 680x900 area with 50 px padding. A zoom-16 animation centred on the marker starts straight
	 * after, so the camera ends at the marker, and its info window opens.
	 */
	public void focusMarker(Marker m)
	{
		if (m != null)
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(m.getPosition());
			LatLngBounds bounds = builder.build();
	        previousFocusPoint = p;
			int padding = 50; 
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,680,900,padding);
			CameraUpdate cz = CameraUpdateFactory.newLatLngZoom(m.getPosition(), 16);
			mapView.animateCamera(cu);
			mapView.animateCamera(cz);
			m.showInfoWindow();
		}
		
	}

	/**
	 * Fits the path's points in an assumed 680x900 area with 50 px padding. The path needs at
	 * least one point, because building bounds that include no point throws.
	 */
	public void focusPolyline(Polyline poly)
	{
		if (poly != null)
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();			
			for (LatLng m : poly.getPoints())
				builder.include(m);
			
			LatLngBounds bounds = builder.build();
	        previousFocusPoint = p;
			int padding = 50; 
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,680,900,padding);
			mapView.animateCamera(cu);
		}
		
	}
	
	/**
	 * Collects every tracked marker, fixed marker and path point. added records whether any point
	 * was included, because building empty bounds throws, so with nothing tracked the camera does
	 * not move. The fit uses a 480x700 area with no padding.
	 */
	public void focusAllMarkers()
	{
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean added = false;
		for (Marker m : markers) 
		{
			builder.include(m.getPosition());
			added = true;
		}
		for (Marker m : fixedmarkers) 
		{
			builder.include(m.getPosition());
			added = true;
		}
		for (Polyline polyline : polylines) 
		{
			for (LatLng latlng : polyline.getPoints()) 
			{
				builder.include(latlng);
				added = true;
			}
		}
		
		if (added)
		{
			LatLngBounds bounds = builder.build();
	        previousFocusPoint = p;
			int padding = 0; 
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,480,700,padding);
			mapView.animateCamera(cu);
		}
	}



	
	
    /**
     * Height comes before width in the parameters. A 100x50 bitmap with newHeight 40 and newWidth
     * 80 gets both scales at 0.8. The final false means no filtering is applied while scaling.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) 
    {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Lets the map use fixes from the system location manager. The map supplies a listener in
	 * activate, this class forwards each fix to it, and deactivate stops the updates.
	 */
	public class CurrentLocationProvider implements LocationSource, LocationListener 
	{
	    private LocationManager locationManager;
	    private LocationSource.OnLocationChangedListener listener;
	 
	    public CurrentLocationProvider(Context context) 
	    {
	        super();
	        
	        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    }
	 
	    @Override
	    public void activate(LocationSource.OnLocationChangedListener listener) 
	    {
	        this.listener = listener;
	        
	        // using GPS and NETWORK
	        LocationProvider gpsProvider = locationManager.getProvider(android.location.LocationManager.GPS_PROVIDER);
	        if (gpsProvider != null) 
	        {
	            // GPS updates come with no minimum time and at least 10 m between fixes. Network
	            // updates below come at most every 300000 ms, which is 5 minutes, with no minimum
	            // distance.
	            locationManager.requestLocationUpdates(gpsProvider.getName(), 0, 10, this);
	        }

	        LocationProvider networkProvider = locationManager.getProvider(android.location.LocationManager.NETWORK_PROVIDER);
	        if (networkProvider != null) 
	        {
	            locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 300000, 0, this);
	        }	        

	    }
	 
	    @Override
	    public void deactivate() 
	    {
	        locationManager.removeUpdates(this);
	    }
	 
	    @Override
	    public void onLocationChanged(Location location) 
	    {
	        // Fixes that arrive before activate has supplied a listener are dropped.
	        if (listener != null) {
	            listener.onLocationChanged(location);
	 
	        }
	    }

	    @Override
	    public void onProviderDisabled(String provider) 
	    {
	        boolean enabled;
	        // The preference file is named after the package and opened in private mode. The
	        // context must be an Activity.
	        final SharedPreferences settings = ((Activity) context).getSharedPreferences(((Activity) context).getPackageName(), Context.MODE_PRIVATE);
	        // The default is true, so the dialog can show until the user picks "Don't ask again".
	        enabled = settings.getBoolean("AskLocation", true);
	        		
	        if (enabled && !dialogShown)
	        {	        	
		        // Only the GPS provider triggers the dialog. A disabled network provider is
		        // ignored.
		        if (provider.compareToIgnoreCase(LocationManager.GPS_PROVIDER) == 0)
		        {
		            final AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
		            // The dialog cannot be cancelled, so the user must pick one of the two
		            // buttons. "Yes" opens the system location settings.
		            builder.setMessage("Your GPS module is disabled. Would you like to enable it ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                public void onClick(final DialogInterface dialog, final int id) {
		                	Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                	((Activity) context).startActivity(callGPSSettingIntent);
		                	dialog.dismiss();
		                }
		            });
		            builder.setNegativeButton("Don't ask again", new DialogInterface.OnClickListener() {
		                public void onClick(final DialogInterface dialog, final int id) {
		                    dialog.cancel();	                    
		                    SharedPreferences.Editor editor = settings.edit();
		                    // The false value is saved, so later managers also skip the dialog.
		                    editor.putBoolean("AskLocation", false);
		                    editor.commit();	                    
		                }
		            });
		            final AlertDialog alert = builder.create();
		            alert.show();
		            
		            // The flag is set right after the dialog is shown, so further disabled
		            // callbacks from either provider skip it.
		            dialogShown = true;
		        }
	        }
	    }

	    @Override
	    public void onProviderEnabled(String provider) 
	    {
	    }
	 
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) 
	    {
	    }
	}	
	


}
