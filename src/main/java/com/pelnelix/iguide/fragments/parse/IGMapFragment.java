/*
 * Shows waypoints from the shared data manager as map markers, filtered by a category picked in
 * the action bar's dropdown list, plus fixed markers for the sitemap's fixed categories.
 * onCreateView drives setup: initMap configures the map, reads an optional focusWayPoint extra
 * from the activity's intent, shows category 0 and adds fixed markers, then setupActionBar fills
 * the dropdown. Choosing a different dropdown position reruns filterMarkersForType, which rebuilds
 * the waypoints list and markers and then centers either on the requested waypoint or on all
 * markers. Tapping an info window maps the marker back to a waypoint in that list and starts the
 * activities whose navigation extras name its category or group.
 */
package com.pelnelix.iguide.fragments.parse;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.common.parse.PITypeContainer;
import com.pelnelix.iguide.R;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGNavigation;
import com.pelnelix.iguide.data.parse.IGSubCategory;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.northalabama.managers.ALMarkersManager;
import com.pelnelix.iguide.managers.IGNavigationManager;
import com.pelnelix.iguide.managers.IGSitemapManager;
import com.pelnelix.iguide.managers.parse.IGWayPointsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IGMapFragment extends SupportMapFragment implements ActionBar.OnNavigationListener, GoogleMap.OnInfoWindowClickListener {
	
	/**
	 * Created in initMap against the attached activity's map; filterMarkersForType and
	 * fixedMarkers both add markers through it, so it must exist before either runs.
	 */
	ALMarkersManager markersManager;
	/**
	 * Waypoint to center on, parsed from the intent's focusWayPoint extra; it stays set until a
	 * shown waypoint has the same title ignoring case and exactly equal latitude and longitude,
	 * and is then cleared.
	 */
	IGWayPoint focusWayPoint;
	/**
	 * Waypoints behind the markers of the current filter, rebuilt by each filterMarkersForType
	 * call; onInfoWindowClick searches it to map a tapped marker back to its waypoint.
	 */
	ArrayList<IGWayPoint> waypoints;
	
	/**
	 * Both factory methods return the fragment built by createFragment; the map itself is
	 * configured later, in onCreateView.
	 */
	public static SupportMapFragment newInstance() {
	    return createFragment();
	}

	public static SupportMapFragment newInstance(GoogleMapOptions options){
	    return createFragment(options);
	}
	
	public static IGMapFragment createFragment() {
		IGMapFragment mf = new IGMapFragment();
		// Until the fragment is attached it has no activity and this setup fails; initMap does it
		// again once the fragment's view is created.
		try {
			mf.markersManager = new ALMarkersManager(mf.getActivity(), mf.getMap(), true);
			mf.filterMarkersForType(0);
			mf.fixedMarkers();
		}
		catch(Exception error) {
			error.printStackTrace();
		}
		return mf;
	}
	
	public static IGMapFragment createFragment(GoogleMapOptions options) {
		IGMapFragment mf = new IGMapFragment();
		// Until the fragment is attached it has no activity and this setup fails; initMap does it
		// again once the fragment's view is created.
		try {
			mf.markersManager = new ALMarkersManager(mf.getActivity(), mf.getMap(), true);
			mf.filterMarkersForType(0);
			mf.fixedMarkers();
		}
		catch(Exception error) {
			error.printStackTrace();
		}
		return mf;
	}
	
	/**
	 * Adds a marker for each waypoint of every category in the sitemap's fixed list, reading the
	 * waypoints from that category's file and drawing them with the category's pin image. These go
	 * through addFixedMarker instead of addMarker, and waypoints with a zero latitude or longitude
	 * are skipped, as in filterMarkersForType.
	 */
	protected void fixedMarkers() {
		for (IGCategory cat : IGSitemapManager.sharedSitemapManager(getActivity()).fixed) {
			ArrayList<IGWayPoint> tmpwaypoints = IGWayPointsManager.sharedWaypointsManager(getActivity()).getWayPointsFromFile(cat.file, cat.category);
			for (IGWayPoint waypoint : tmpwaypoints) {
				if (waypoint.getLongitude() != 0 && waypoint.getLatitude() != 0) {
					
					markersManager.addFixedMarker(new MarkerOptions()
					  	.position(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()))
					  	.title(waypoint.getTitle())
					  	.icon(BitmapDescriptorFactory.fromResource(PIResourceUtils.getDrawableResId(cat.pinImage, getActivity())))
					  	.snippet(waypoint.getAddress()));
				}
			}
		}
	}
	
	/**
	 * The category argument is the dropdown position, or 0 from initMap, and is resolved with
	 * getCategoryByCategory. Only data-manager types whose class is an IGWayPoint subtype are
	 * looked at, and one contributes its items when its friendly name equals the category name
	 * ignoring case, when the category is named "all", or when the category's isListed is 0.
	 */
	protected void filterMarkersForType(int category) {
		
		markersManager.removeAllMarkers();
		
		IGCategory cat = IGSitemapManager.sharedSitemapManager(getActivity()).getCategoryByCategory(category);
		
		if (waypoints == null) {
			waypoints = new ArrayList<IGWayPoint>();
		}
		
		// The list object is reused and cleared, so waypoints from the previous category are not
		// left behind for onInfoWindowClick to match.
		waypoints.clear();
		boolean focused = false;
		
		try {
	        for (PITypeContainer type : PIDataManager.sharedDataManager(getActivity()).types) {
	        	if (IGWayPoint.class.isAssignableFrom(type.className)) {
	        		try {
	        			ArrayList<IGWayPoint> tmpWaypoints = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(getActivity()).items.get(type.friendlyName);
	        			if (type.friendlyName.compareToIgnoreCase(cat.name) == 0 ||
	        					cat.name.compareToIgnoreCase("all") == 0 ||
	        					cat.isListed == 0) {
	        				waypoints.addAll(tmpWaypoints);
	        			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	}
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        
		for (IGWayPoint waypoint : waypoints) {
			
			// A waypoint needs both coordinates non-zero to get a marker; for example latitude
			// 34.7 with longitude 0 is skipped, so it can never satisfy focusWayPoint either.
			if (waypoint.getLongitude() != 0 && waypoint.getLatitude() != 0) {
			
				// The sitemap is indexed by the waypoint's own category number to pick its pin
				// style, independent of the category being filtered.
				IGCategory waypointCategory = IGSitemapManager.sharedSitemapManager(getActivity()).sitemap.get(waypoint.getCategory());
				
				Marker marker = null;
				
				// With subcategories, the waypoint's value in the field named by the category's
				// filter picks the pin: a subcategory whose name equals that value ignoring case
				// and whose pin image is non-empty is used. If none matches, or drawing every
				// matching pin throws, the category's own pin is used.
				if (waypointCategory.subcategories.size() > 0) {
					String filterValue = waypoint.getString(waypointCategory.filter);
					
					boolean found = false;
					
					for (IGSubCategory subcat : waypointCategory.subcategories) {
						if (subcat.name.compareToIgnoreCase(filterValue) == 0) {
							if (subcat.pinImage.isEmpty() == false) {
								try {
									BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(PIResourceUtils.getDrawableResId(subcat.pinImage, getActivity()));
									marker = markersManager.addMarker(new MarkerOptions()
									    	.position(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()))
									    	.title(waypoint.getTitle())
									    	.icon(bmp)
									    	.snippet(waypoint.getAddress()));
									found = true;
								}
								catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					if (found == false) {
						try {
							BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(PIResourceUtils.getDrawableResId(waypointCategory.pinImage, getActivity()));
					    	marker = markersManager.addMarker(new MarkerOptions()
						    	.position(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()))
						    	.title(waypoint.getTitle())
						    	.icon(bmp)
						    	.snippet(waypoint.getAddress()));
						}
						catch(Exception e) {
							e.printStackTrace();
						}					    	
					}
				}
				else {
					try {
						BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(PIResourceUtils.getDrawableResId(waypointCategory.pinImage, getActivity()));
				    	marker = markersManager.addMarker(new MarkerOptions()
				    		.position(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()))
				    		.title(waypoint.getTitle())
				    		.icon(bmp)
				    		.snippet(waypoint.getAddress()));
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				// The title comparison ignores case while the coordinates must match exactly as
				// doubles; once matched, the request is cleared so later filters do not refocus
				// it.
				if (focusWayPoint != null) {
		    		if (focusWayPoint.getTitle().toLowerCase().compareToIgnoreCase(waypoint.getTitle().toLowerCase()) == 0 &&
		    				focusWayPoint.getLatitude() == waypoint.getLatitude() &&
		    				focusWayPoint.getLongitude() == waypoint.getLongitude()) {
		    			markersManager.focusMarker(marker);
		    			focusWayPoint = null;
		    			focused = true;
		    		}	
		    	}
			}
		}
        
        // If a focus waypoint was requested but not matched, the camera is left alone and the
        // request stays set for the next filter; a matched one keeps the camera on its marker.
        if (focusWayPoint == null && !focused) {
        	markersManager.focusAllMarkers();
        }
	}
	
	/**
	 * Puts the action bar in list navigation mode with one entry per sitemap category whose
	 * isListed is 1, in sitemap order, and registers this fragment as the selection listener. The
	 * title ends up hidden because the later setDisplayShowTitleEnabled(false) call overrides the
	 * earlier true.
	 */
	public void setupActionBar() {
		
		ActionBar actionBar = getActivity().getActionBar();
    
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.plain_top_bar_background));
	    
		// Set up the dropdown list navigation in the action bar.
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	   
	    ArrayList<String> strList = new ArrayList<String>(); 
		for (IGCategory cat : IGSitemapManager.sharedSitemapManager(getActivity()).sitemap) {
			if (cat.isListed == 1) {
				strList.add(cat.title);
			}
		}
	    
	    String[] array = strList.toArray(new String[strList.size()]);
	    
	    // Specify a SpinnerAdapter to populate the dropdown list.
	    actionBar.setListNavigationCallbacks(
	    	new ArrayAdapter<String>(
	            getActionBarThemedContextCompat(),
	            R.layout.dropdown_list_item,
	            R.id.txt, array), this);
	    
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.plain_top_bar_background));
	}
 
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Context getActionBarThemedContextCompat() {
	    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        return getActivity().getActionBar().getThemedContext();
	    } else {
	        return getActivity();
	    }
	}
	
	/**
	 * Starts at 0 to match the filter initMap already applies, so a selection callback for
	 * position 0 does not filter a second time.
	 */
	private int currentSelectedCategory = 0;
	
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		if (position != currentSelectedCategory) {
			filterMarkersForType(position);
			currentSelectedCategory = position;
		}
		return true;
	}
	
	/**
	 * Only attaches a click listener to a maptoggle item that is already in the menu; this method
	 * inflates no menu of its own. Each click switches a hybrid map to normal and any other map
	 * type to hybrid.
	 */
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.maptoggle) {
				
				item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						
						if (getMap().getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
							getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
						else {
							getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
						}
						
						return true;
					}
				});
			}
		}

        super.onCreateOptionsMenu(menu, inflater);
    }
	
    /**
     * The home (up) item closes the hosting activity; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    /**
     * super.onCreateView must come first because it creates the map view that initMap's getMap
     * calls rely on; setupActionBar runs after, once the initial filter has been applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initMap();
        setupActionBar();
 
        return v;
    }
 
    /**
     * The markers manager created here replaces the one from createFragment. Any failure before or
     * during the first filter is printed and the rest of the try block is skipped, but
     * fixedMarkers still runs afterwards.
     */
    private void initMap() {
    	
    	try {	
    		setHasOptionsMenu(true);
			getMap().setOnInfoWindowClickListener(this);
			
			UiSettings settings = getMap().getUiSettings();
			
			settings.setAllGesturesEnabled(true);
			settings.setMyLocationButtonEnabled(true);
			
			markersManager = new ALMarkersManager(getActivity(), getMap(), true);
    	
	    	// The extra holds a JSON array, in the form onInfoWindowClick builds from
	    	// waypoint.fields; if it is missing or unparsable, focusWayPoint keeps its previous
	    	// value.
	    	Bundle bundle = getActivity().getIntent().getExtras();
	    	
	    	try {
				focusWayPoint = new IGWayPoint(new JSONArray(bundle.getString("focusWayPoint")));
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
	        
			// Category 0 is shown first, matching the starting value of currentSelectedCategory.
			filterMarkersForType(0);
    	}
    	catch(Exception error) {
    		error.printStackTrace();
    	}
		
    	fixedMarkers();
    }

	/**
	 * A marker is matched to waypoints by title and snippet (the address), both ignoring case.
	 * Every match is handled, so waypoints that share both would each start their own navigations.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		
		for (IGWayPoint waypoint : waypoints) {
			if (marker.getTitle().compareToIgnoreCase(waypoint.getTitle()) == 0 && marker.getSnippet().compareToIgnoreCase(waypoint.getAddress()) == 0) {
				
				// Start every navigation target configured for the waypoint's category or group
				for (IGNavigation navigation : IGNavigationManager.sharedNavigationManager(getActivity()).navigations) {
					
					// Only navigations with extras can apply. Their Category value must be
					// non-zero and equal to the waypoint's category or its group, and each such
					// navigation starts its own activity.
					if (navigation.extras.length() > 0) {
						try {
							if (navigation.extras.getInt("Category") != 0 && (navigation.extras.getInt("Category") == waypoint.getCategory() || navigation.extras.getInt("Category") == waypoint.getGroup())) {
								
								Class<?> c;
								try {
									// A name that is not fully qualified is looked up under
									// com.pelnelix.iguide.parse. If both lookups fail, this
									// navigation is skipped.
									c = Class.forName(navigation.activity);
								}
								catch(Exception e) {
									c = Class.forName("com.pelnelix.iguide.parse." + navigation.activity);
								}
		                    	
		                    	Intent intent = new Intent(getActivity(), c);
		                    	
		                    	// Every extra is copied into the bundle as a string, and
		                    	// focusWayPoint carries the waypoint's fields as JSON text, which
		                    	// IGWayPointFragment parses back into a waypoint.
		                    	JSONArray names = navigation.extras.names();
		                    	
		                    	if (names != null) {
		                    		
		                    		Bundle bundle = new Bundle();
		                    		
		                    		for (int j = 0; j < names.length(); j++) {
		                        		
		                    			try {
		                        			String name = names.getString(j);
		                        			
		                            		try {
												bundle.putString(name, navigation.extras.getString(name));
											}
		                            		catch(JSONException error) {
												error.printStackTrace();
											}
		                        		}
		                        		catch(JSONException error) {
		                        			error.printStackTrace();
		                        		}
		                        	}
		                    		
		                    		bundle.putString("focusWayPoint", waypoint.fields(getActivity()).toString());
		    	                	
		    	                	intent.putExtras(bundle);
		                    	}
		                    	
		                    	startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
