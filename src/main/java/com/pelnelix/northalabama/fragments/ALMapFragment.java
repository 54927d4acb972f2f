/*
 * Shows waypoints as map markers filtered by category buttons, and reacts to broadcasts asking it
 * to focus one waypoint or event. onCreateView takes the map from the SupportMapFragment with id
 * map and calls initMap, which registers FocusReceiver, installs the title-and-snippet info
 * window, makes an ALMarkersManager and reads an optional serialized waypoint from the activity
 * intent before drawing category 0. filterMarkersForType clears the markers, gathers waypoints
 * from the shared PIDataManager, adds a marker for each located waypoint and zooms either to the
 * focus waypoint or to all markers. igFocusWayPoint, itFocusWayPoint and zoomed are shared by
 * these methods, the receiver and the button clicks, and a focus target is cleared once it has
 * been used.
 */
package com.pelnelix.northalabama.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.iguide.data.SerializerClass;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.managers.IGSitemapManager;
import com.pelnelix.iguide.managers.parse.IGWayPointsManager;
import com.pelnelix.itour.data.ITWayPoint;
import com.pelnelix.northalabama.R;
import com.pelnelix.northalabama.managers.ALMarkersManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ALMapFragment extends Fragment implements View.OnClickListener
{
	/**
	 * True once a marker has been focused in the current pass; it keeps filterMarkersForType from
	 * zooming out to all markers.
	 */
	public boolean zoomed=false;
	GoogleMap map;
	ALMarkersManager markersManager;
	ArrayList<IGWayPoint> waypoints;
	ImageButton btnSeeAndDo, btnStay, btnEat;
	/**
	 * Pending focus targets, one per waypoint type; each is set back to null after its marker is
	 * focused.
	 */
	IGWayPoint igFocusWayPoint;
	ITWayPoint itFocusWayPoint;
	FocusReceiver focusReceiver;
	/**
	 * Category last drawn from a button click; starts at 0 to match the first draw in initMap.
	 */
	private int currentSelectedCategory = 0;


	public GoogleMap getMap()
	{
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.map, container, false);
		// The map comes from a fragment found through the fragment manager, not from rootView.
		map = ((SupportMapFragment) getFragmentManager().findFragmentById(
				R.id.map)).getMap();
		btnSeeAndDo = (ImageButton) rootView.findViewById(R.id.btnSeeAndDo);
		btnStay = (ImageButton) rootView.findViewById(R.id.btnStay);
		btnEat = (ImageButton) rootView.findViewById(R.id.btnEat);

		btnSeeAndDo.setOnClickListener(this);
		btnStay.setOnClickListener(this);
		btnEat.setOnClickListener(this);
		
		this.initMap();

		return rootView;
	}

	
	public static ALMapFragment newInstance() {
		ALMapFragment mf = new ALMapFragment();
		// A new fragment has no activity or map yet: initMap sets the markers up once its view is made.
		if (mf.getMap() != null) {
			mf.markersManager = new ALMarkersManager(mf.getActivity(),mf.getMap(),true);
			mf.filterMarkersForType(0);
		}
		return mf;
		
	}
	
	public static ALMapFragment newInstance(GoogleMapOptions options) {
		ALMapFragment mf = new ALMapFragment();
		if (mf.getMap() != null) {
			mf.markersManager = new ALMarkersManager(mf.getActivity(),mf.getMap(),true);
			mf.filterMarkersForType(0);
		}
		return mf;
		
	}
	
	
	/**
	 * Adds a fixed marker for every waypoint of each sitemap "fixed" category, using that
	 * category's pin image.
	 */
	protected void fixedMarkers(){
		ArrayList<IGWayPoint> tmpwaypoints = null;
		for(IGCategory cat: IGSitemapManager.sharedSitemapManager(getActivity()).fixed){

			tmpwaypoints =  IGWayPointsManager.sharedWaypointsManager(getActivity()).getWayPointsFromFile(cat.file,cat.category);
			for (IGWayPoint waypoint : tmpwaypoints) {
				// A latitude or longitude of exactly 0 is treated as having no location, so no
				// marker is made.
				if(waypoint.getLongitude()!=0 && waypoint.getLatitude()!=0){
					markersManager.addFixedMarker(new MarkerOptions()
					   .position(new LatLng(waypoint.getLatitude(), waypoint.getLongitude())).title(waypoint.getTitle())
					   .icon(BitmapDescriptorFactory.fromResource(PIResourceUtils.getDrawableResId(cat.pinImage, getActivity())))
					   .snippet(waypoint.getAddress()));
					
				}

			}
		}
	}
	
	/**
	 * Clears all markers, then draws the given sitemap category; category 0 merges the "Stay",
	 * "Eat" and "Play" lists in that order, and any other index uses the list named by that
	 * category.
	 */
	public void filterMarkersForType(int category)
	{
		markersManager.removeAllMarkers_Andy();
		
		IGCategory sitemapCategory = IGSitemapManager
				.sharedSitemapManager(getActivity()).sitemap.get(category);
		try
		{
			if(category == 0){
				waypoints = new ArrayList<IGWayPoint>();
				waypoints.addAll((ArrayList) PIDataManager.sharedDataManager(getActivity()).items.get("Stay"));
				waypoints.addAll((ArrayList) PIDataManager.sharedDataManager(getActivity()).items.get("Eat"));
				waypoints.addAll((ArrayList) PIDataManager.sharedDataManager(getActivity()).items.get("Play"));
			}else{
				waypoints = (ArrayList) PIDataManager
						.sharedDataManager(getActivity()).items
						.get(sitemapCategory.name);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		for (IGWayPoint waypoint : waypoints)
		{
			if(waypoint.getLongitude()!=0 && waypoint.getLatitude()!=0){
				// The pin comes from the waypoint's own category rather than the filter, so in
				// category 0 each kind keeps its own icon.
				int resid = PIResourceUtils
						.getDrawableResId(IGSitemapManager.sharedSitemapManager(getActivity()).sitemap.get(waypoint.getCategory()).pinImage, getActivity());
				// -1 means no drawable was found for the pin name, so that waypoint gets no
				// marker.
				if (resid != -1)
				{
					Marker m = markersManager
							.addMarker(new MarkerOptions()
									.position(
											new LatLng(waypoint.getLatitude(), waypoint
													.getLongitude()))
									.title(waypoint.getTitle())
									.icon(BitmapDescriptorFactory
											.fromResource(resid))
									.snippet(waypoint.getKeyVals().get("Description")));
					// An IGWayPoint target must match both title and address, ignoring case; an
					// ITWayPoint target needs only the title, and path targets are never matched.
					if(igFocusWayPoint!=null){
						if(igFocusWayPoint.getTitle().compareToIgnoreCase(waypoint.getTitle())==0 && igFocusWayPoint.getAddress().compareToIgnoreCase(waypoint.getAddress())==0){
							markersManager.focusMarker(m);
							igFocusWayPoint = null; //only want to do this once per piece of data.
							zoomed=true;
						}
							
					}
					if(itFocusWayPoint!=null && itFocusWayPoint.isPath()==false){
						String title = waypoint.getTitle();
						if(title!=null){
							if(itFocusWayPoint.getTitle().compareToIgnoreCase(title)==0){
								markersManager.focusMarker(m);
								itFocusWayPoint = null; //only want to do this once per piece of data.
								zoomed = true;
							}
						}
					}
					
				}
			}
		}
		System.out.println("Sam checking map focused "+itFocusWayPoint+"  "+igFocusWayPoint+"  "+zoomed);
		// Zooms to all markers only when no target is pending and none was focused; if a target is
		// set but nothing matched, it stays set and the camera is not moved.
		if(igFocusWayPoint==null && itFocusWayPoint==null && zoomed==false){
			System.out.println("Sam checking map focused ");

			markersManager.focusAllMarkers();
		}

	}
	/**
	 * Same drawing as filterMarkersForType, except that it resets zoomed first and does not clear
	 * markers itself; RemoveMarkers clears them before calling it.
	 */
	public void filterMarkersForTypeAsynch(int category)
	{
		zoomed=false;
		
		IGCategory sitemapCategory = IGSitemapManager
				.sharedSitemapManager(getActivity()).sitemap.get(category);
		try
		{
			if(category == 0){
				waypoints = new ArrayList<IGWayPoint>();
				waypoints.addAll((ArrayList) PIDataManager.sharedDataManager(getActivity()).items.get("Stay"));
				waypoints.addAll((ArrayList) PIDataManager.sharedDataManager(getActivity()).items.get("Eat"));
				waypoints.addAll((ArrayList) PIDataManager.sharedDataManager(getActivity()).items.get("Play"));
			}else{
				waypoints = (ArrayList) PIDataManager
						.sharedDataManager(getActivity()).items
						.get(sitemapCategory.name);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		for (IGWayPoint waypoint : waypoints)
		{
			if(waypoint.getLongitude()!=0 && waypoint.getLatitude()!=0){
				int resid = PIResourceUtils
						.getDrawableResId(IGSitemapManager.sharedSitemapManager(getActivity()).sitemap.get(waypoint.getCategory()).pinImage, getActivity());
				if (resid != -1)
				{
					Marker m = markersManager
							.addMarker(new MarkerOptions()
									.position(
											new LatLng(waypoint.getLatitude(), waypoint
													.getLongitude()))
									.title(waypoint.getTitle())
									.icon(BitmapDescriptorFactory
											.fromResource(resid))
									.snippet(waypoint.getKeyVals().get("Description")));
					if(igFocusWayPoint!=null){
						if(igFocusWayPoint.getTitle().compareToIgnoreCase(waypoint.getTitle())==0 && igFocusWayPoint.getAddress().compareToIgnoreCase(waypoint.getAddress())==0){
							markersManager.focusMarker(m);
							igFocusWayPoint = null; //only want to do this once per piece of data.
							zoomed = true;
						}
							
					}
					if(itFocusWayPoint!=null && itFocusWayPoint.isPath()==false){
						String title = waypoint.getTitle();
						if(title!=null){
							if(itFocusWayPoint.getTitle().compareToIgnoreCase(title)==0){
								markersManager.focusMarker(m);
								itFocusWayPoint = null; //only want to do this once per piece of data.
								zoomed = true;
							}
						}
					}
					
				}
			}
		}
		if(igFocusWayPoint==null && itFocusWayPoint==null && zoomed==false){
			markersManager.focusAllMarkers();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Hooks the maptoggle item to switch between hybrid and normal; any type other than hybrid
		// goes to hybrid.
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.maptoggle)
			{
				item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					public boolean onMenuItemClick(MenuItem item)
					{
						if (getMap().getMapType() == GoogleMap.MAP_TYPE_HYBRID)
        					getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        				else
        					getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
						return true;
					}
				});

			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView()
	{
		// initMap registers a new receiver with each view
		getActivity().unregisterReceiver(focusReceiver);
		super.onDestroyView();
	}

    private void initMap()
    {
		try
		{
			IntentFilter filter = new IntentFilter();
		    filter.addAction("com.pelnelix.NAlabama.Focus");
			// The receiver listens for the "com.pelnelix.NAlabama.Focus" action and is
			// unregistered in onDestroyView.
			getActivity().registerReceiver(focusReceiver = new FocusReceiver(), filter);
			setHasOptionsMenu(true);
			
			getMap().setInfoWindowAdapter(new MultiLineInfoWindowAdapter(getActivity().getLayoutInflater()));

			UiSettings settings = getMap().getUiSettings();
			settings.setAllGesturesEnabled(true);
			settings.setMyLocationButtonEnabled(true);

			markersManager = new ALMarkersManager(getActivity(), getMap(), true);

			// The "focusWayPoint" bytes are tried first as an IGWayPoint; if that throws, because
			// of a missing bundle, a missing key or another type, they are tried as an ITWayPoint.
			Bundle bundle = getActivity().getIntent().getExtras();
			try
			{
				igFocusWayPoint = (IGWayPoint) SerializerClass
						.deserializeObject(bundle
								.getByteArray("focusWayPoint"));

			}catch(Exception e){
				try{
					itFocusWayPoint = (ITWayPoint) SerializerClass
							.deserializeObject(bundle
									.getByteArray("focusWayPoint"));
					
				}catch(Exception ie){
					ie.printStackTrace();
				}
				
			}
			
			// The first draw comes after the focus target is read, so that target can be zoomed
			// to.
			filterMarkersForType(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
			
    }

	/**
	 * True while the map shows a single event; the next non-event broadcast redraws category 0
	 * first. Being static, it is shared by every instance.
	 */
	static boolean events = false;
    
	public class FocusReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		    Bundle bundle = intent.getExtras();
			// For "Events", the waypoint is parsed from the JSON array string under
			// "focusWayPoint"; a parse failure leaves the earlier igFocusWayPoint in place.
			if(bundle.containsKey("Events")){
				int category = bundle.getInt("Events");
				System.out.println("sam broadcast recieved got value "+category);
				try{
					IGWayPoint event = new IGWayPoint(new JSONArray(bundle.getString("focusWayPoint")));
					igFocusWayPoint = event;
				}catch(Exception e){
				}
			    
				showSelectedEvent(igFocusWayPoint);
				events = true;
			}else{
				if(events == true){
					filterMarkersForType(0);
					events = false;
				}

				// "WayMaps" values 1 to 3 redraw that category and focus the sent waypoint; other
				// values are ignored.
				if(bundle.containsKey("WayMaps"))
				{
					int category = bundle.getInt("WayMaps");
				    switch(category){
		                case 1: 
		                	loadGivenWaypoint(bundle, 1);
		                	break;
			            case 2: 
			            	loadGivenWaypoint(bundle, 2);
			            	break;
			            case 3: 
			            	loadGivenWaypoint(bundle, 3);
			            	break;
		            	}
				}
			}
		}
	}
	
	/**
	 * Walks the drawn markers and focuses those whose title matches a pending target, ignoring
	 * case; each target is cleared on its first match, so later markers with the same title are
	 * skipped.
	 */
	public void focus(){
		System.out.println("sam broadcast recieved  value "+itFocusWayPoint+"     "+igFocusWayPoint);
		for(Marker p : markersManager.markers){
			if(itFocusWayPoint!=null){
				if(p.getTitle().compareToIgnoreCase(itFocusWayPoint.getTitle())==0){
					markersManager.focusMarker(p);
					itFocusWayPoint = null; //only want to do this once per piece of data.
				}			
				
			}
			if(igFocusWayPoint!=null){
				if(p.getTitle().compareToIgnoreCase(igFocusWayPoint.getTitle())==0){
					markersManager.focusMarker(p);
					igFocusWayPoint = null; //only want to do this once per piece of data.
					itFocusWayPoint = null;
					zoomed = false;
				}			
				
			}
		}
		
	}

	/**
	 * filterMarkersForType already focuses on a title-and-address match and clears the target;
	 * focus() then matches on title alone, so it acts only when the address differed.
	 */
	public void loadGivenWaypoint(Bundle bundle, int cat){
		System.out.println("sam broadcast recieved "+bundle.getString("focusWayPoint"));
		try{
				IGWayPoint wpt = new IGWayPoint(new JSONArray(bundle.getString("focusWayPoint")));
			    igFocusWayPoint = wpt;							
		}catch(Exception e){
		}
		
		filterMarkersForType(cat);
		focus();
	}
	
	/**
	 * Replaces all markers with one "marker_events" pin and focuses it; if the event has a zero
	 * coordinate or the drawable is missing, the map is left empty.
	 */
	public void showSelectedEvent(IGWayPoint event)
	{
		markersManager.removeAllMarkers_Andy();
			if(event.getLongitude()!=0 && event.getLatitude()!=0){
				int resid = PIResourceUtils
						.getDrawableResId("marker_events", getActivity());
				if (resid != -1)
				{
					Marker m = markersManager
							.addMarker(new MarkerOptions()
									.position(
										new LatLng(event.getLatitude(), event
												.getLongitude()))
									.title(event.getTitle())
									.icon(BitmapDescriptorFactory
											.fromResource(resid))
									.snippet(event.getKeyVals().get("Description")));
					
							markersManager.focusMarker(m);
							igFocusWayPoint = null; //only want to do this once per piece of data.
							zoomed = true;
							
							
				}
		}

	}
	
	
	@Override
	public void onClick(View v)
	{
		// Resets zoomed so a new category zooms to its own markers unless a target is matched.
		zoomed = false;
		ImageButton btn = (ImageButton) v;

		// maybe this could be done in xml
		btnSeeAndDo.setImageResource(R.drawable.see_and_do_no);
		btnStay.setImageResource(R.drawable.stay_no);
		btnEat.setImageResource(R.drawable.eat_no);
		// The button tag is the sitemap index as text; for example tag "2" selects sitemap.get(2),
		// and that button shows the drawable named by its button field plus "_yes".
		Integer position = Integer.parseInt((String) v.getTag());
		IGCategory cat = IGSitemapManager.sharedSitemapManager(getActivity()).sitemap.get(position);
		btn.setImageResource(PIResourceUtils
				.getDrawableResId(cat.button + "_yes", getActivity()));

		// A click on the category already shown only updates the button images.
		if(position != currentSelectedCategory){
			filterMarkersForType(position);
			currentSelectedCategory = position;

		}
	}
	
	/**
	 * getInfoWindow returns null, so the Maps API keeps its default window frame and fills it with
	 * the title and snippet view from getInfoContents.
	 */
	public class MultiLineInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		
	    LayoutInflater inflater=null;

	    MultiLineInfoWindowAdapter(LayoutInflater inflater) {
	        this.inflater=inflater;
	    }

	    @Override
	    public View getInfoWindow(Marker marker) {
	        return(null);
	    }

	    @Override
	    public View getInfoContents(Marker marker) {
	        View popup=inflater.inflate(R.layout.infowindow, null);

	        TextView tv=(TextView)popup.findViewById(R.id.txtTitle); 
	        tv.setText(marker.getTitle());

	        tv=(TextView)popup.findViewById(R.id.txtSnippet);
	        tv.setText(marker.getSnippet());

	        return(popup);
	    }
	}
	
	/**
	 * Removes all markers and paths, then reloads the markers of the
	 * category given as the first parameter.
	 */
	private class RemoveMarkers extends AsyncTask<String, Void, String> {
		
        @Override
        protected void onPreExecute() {
     	    
              
        }
        
        @Override
        protected void onProgressUpdate(Void... values){
     	   
     	   
        }
		
		@Override
		protected String doInBackground(String... params) {
			System.out.println("sam checking string got "+params[0]);
		       markersManager.removeAllMarkers();
		       markersManager.removeAllPaths();
			
			// The category string is passed through unchanged to onPostExecute.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; the result is parsed back to a category index, so "3" draws
			// category 3.
			filterMarkersForTypeAsynch(Integer.parseInt(result));   
		}

	}
}
