/*
 * Loads waypoints from XML asset files, one file per sitemap category, and serves filtered, sorted
 * copies of them. A single instance is created on first access and keeps the full list in
 * wayPoints once loadWayPoints has filled it. The filter methods write into shared scratch lists
 * (filteredWayPoints for most, filteredWayPointsParse for the Parse variants), sort them with
 * IGWayPointComparator and return shallow clones, so a later filter call does not change a list
 * already handed out. Lookups by id or title scan the cached list and keep the hit in
 * currentWayPoint. Most methods catch exceptions and return an empty list or null instead of
 * throwing.
 */
package com.pelnelix.iguide.managers;

import android.content.Context;

import com.pelnelix.cvbplistreaderalt.PIPListParser;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGLocation;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.data.parse.IGWayPointComparator;
import com.pelnelix.iguide.data.parse.SerializableHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class IGWayPointsManager {
	/**
	 * Used for asset access and for reaching the locations and sitemap managers; it is the context
	 * passed on the first singleton request.
	 */
	Context context;
	
	public static IGWayPointsManager sharedWaypointsManager = null;
	private IGWayPoint currentWayPoint;
	/**
	 * Full cached list; null means not yet loaded, which is what makes loadWayPoints do its work.
	 */
	public ArrayList<IGWayPoint> wayPoints;
	/**
	 * Scratch list shared by the non-Parse filters; each call clears or replaces it, which is why
	 * callers get clones.
	 */
	public ArrayList<IGWayPoint> filteredWayPoints;
	public ArrayList<IGWayPoint> wayPointsParse;
	public ArrayList<IGWayPoint> filteredWayPointsParse = new ArrayList<IGWayPoint>();
	
	private IGWayPointsManager(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Only the first call builds and loads the instance, so any context passed on later calls is
	 * ignored.
	 */
	public static IGWayPointsManager sharedWaypointsManager(Context context) {
		if (sharedWaypointsManager == null) {
			sharedWaypointsManager = new IGWayPointsManager(context);
			sharedWaypointsManager.initialize();
		}
		return sharedWaypointsManager;
	}
	
	public void initialize() {
		
		// A failed load is swallowed here, so the instance is still returned and its lists may be
		// partly filled.
		try {
			loadWayPoints();
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Groups the waypoints of one category by the value of a key. For example, values North,
	 * South, North for the key give North with two waypoints and South with one, each group
	 * sorted. Waypoints lacking the key are left out, and any exception yields an empty map.
	 */
	public HashMap<String, ArrayList<IGWayPoint>> filteredGroupedWaypointsByField(int _type, String _field) {
		try {
			ArrayList<IGWayPoint> list = filteredWayPointsOfType(_type);
			SerializableHashMap<String, ArrayList<IGWayPoint>> groupedWayPoints = new SerializableHashMap<String, ArrayList<IGWayPoint>>();
			for (IGWayPoint waypoint : list) {
				String fieldValue = waypoint.getKeyVals().get(_field);
				if (fieldValue != null) {
					if (groupedWayPoints.containsKey(fieldValue)) {
						ArrayList<IGWayPoint> waypoints = groupedWayPoints.get(fieldValue);
						waypoints.add(waypoint);
						// The list was changed in place, so this put stores the same reference
						// again.
						groupedWayPoints.put(fieldValue, waypoints);
					} else {
						ArrayList<IGWayPoint> waypoints = new ArrayList<IGWayPoint>();
						waypoints.add(waypoint);
						groupedWayPoints.put(fieldValue, waypoints);
					}
				}
			}
			
			for (String key : groupedWayPoints.keySet()) {
				ArrayList<IGWayPoint> waypoints = groupedWayPoints.get(key);
				Collections.sort(waypoints, new IGWayPointComparator());
			}
			
			return groupedWayPoints;
		} catch (Exception e) {
			SerializableHashMap<String, ArrayList<IGWayPoint>> groupedWayPoints = new SerializableHashMap<String, ArrayList<IGWayPoint>>();
			return groupedWayPoints;
		}
	}
	
	/**
	 * Same grouping as the single-argument form, but filters the given list instead of reading the
	 * category's asset file.
	 */
	public HashMap<String, ArrayList<IGWayPoint>> filteredGroupedWaypointsByField(ArrayList<IGWayPoint> _waypoints, int _type, String _field) {
		try {
			ArrayList<IGWayPoint> list = filteredWayPointsOfType(_waypoints, _type);
			SerializableHashMap<String, ArrayList<IGWayPoint>> groupedWayPoints = new SerializableHashMap<String, ArrayList<IGWayPoint>>();
			for (IGWayPoint waypoint : list) {
				String fieldValue = waypoint.getKeyVals().get(_field);
				if (fieldValue != null) {
					if (groupedWayPoints.containsKey(fieldValue)) {
						ArrayList<IGWayPoint> waypoints = groupedWayPoints.get(fieldValue);
						waypoints.add(waypoint);
						groupedWayPoints.put(fieldValue, waypoints);
					} else {
						ArrayList<IGWayPoint> waypoints = new ArrayList<IGWayPoint>();
						waypoints.add(waypoint);
						groupedWayPoints.put(fieldValue, waypoints);
					}
				}
			}
			
			for (String key : groupedWayPoints.keySet()) {
				ArrayList<IGWayPoint> waypoints = groupedWayPoints.get(key);
				Collections.sort(waypoints, new IGWayPointComparator());
			}
			
			return groupedWayPoints;
		} catch (Exception e) {
			SerializableHashMap<String, ArrayList<IGWayPoint>> groupedWayPoints = new SerializableHashMap<String, ArrayList<IGWayPoint>>();
			return groupedWayPoints;
		}
	}
	
	/**
	 * Reloads only if the cache is empty, then keeps waypoints whose Site value, read as an
	 * integer, equals the id of the location found for the given location id. A waypoint without a
	 * Site key makes parseInt throw, and the whole call then returns an empty list.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfLocation(int _locationid) {
		try {
			filteredWayPoints.clear();
			loadWayPoints();
			IGLocation loc = IGLocationsManager.sharedLocationsManager(context).getLocationByLocationID(_locationid);
		
			for (IGWayPoint waypoint : wayPoints) {
				
				if (Integer.parseInt(waypoint.getKeyVals().get("Site")) == loc.id) {
					filteredWayPoints.add(waypoint);
				}
				
			}	
			if (filteredWayPoints != null) {
				Collections.sort(filteredWayPoints, new IGWayPointComparator());
			} else {
				filteredWayPoints = new ArrayList<IGWayPoint>();
			}
			// Returning a clone keeps the caller's list intact when the next filter call clears
			// the shared field.
			return (ArrayList<IGWayPoint>)filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}
	
	/**
	 * Same test as above, applied to the given list rather than to the cache.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfLocation(ArrayList<IGWayPoint> _waypoints, int _locationid) {
		try {
			filteredWayPoints.clear();
			
			IGLocation loc = IGLocationsManager.sharedLocationsManager(context).getLocationByLocationID(_locationid);
		
			for (IGWayPoint waypoint : _waypoints) {
				
				if (Integer.parseInt(waypoint.getKeyVals().get("Site")) == loc.id) {
					filteredWayPoints.add(waypoint);
				}
				
			}	
			if (filteredWayPoints != null) {
				Collections.sort(filteredWayPoints, new IGWayPointComparator());
			} else {
				filteredWayPoints = new ArrayList<IGWayPoint>();
			}
			return (ArrayList<IGWayPoint>)filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}
	
	/**
	 * Keeps only waypoints whose category equals the category of the sitemap entry looked up for
	 * the given type.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfType(ArrayList<IGWayPoint> _waypoints, int _type) {
		try {
			filteredWayPoints.clear();
			
			IGCategory cat = IGSitemapManager.sharedSitemapManager(context).getCategoryByCategory(_type);
		
			for (IGWayPoint waypoint : _waypoints) {
				
				if (waypoint.getCategory() == cat.category) {
					filteredWayPoints.add(waypoint);
				}
				
			}	
			if (filteredWayPoints != null) {
				Collections.sort(filteredWayPoints, new IGWayPointComparator());
			} else {
				filteredWayPoints = new ArrayList<IGWayPoint>();
			}
			return (ArrayList<IGWayPoint>)filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}

	/**
	 * Same as filteredWayPointsOfType but uses its own scratch list, so its results do not disturb
	 * the other filters' shared list.
	 */
	public ArrayList<IGWayPoint> filteredParseWayPointsOfType(ArrayList<IGWayPoint> _waypoints, int _type) {
		try {
			filteredWayPointsParse.clear();
			
			IGCategory cat = IGSitemapManager.sharedSitemapManager(context).getCategoryByCategory(_type);
		
			for (IGWayPoint waypoint : _waypoints) {
				
				if (waypoint.getCategory() == cat.category) {
					filteredWayPointsParse.add(waypoint);
				}
				
			}	
			if (filteredWayPointsParse != null) {
				Collections.sort(filteredWayPointsParse, new IGWayPointComparator());
			} else {
				filteredWayPointsParse = new ArrayList<IGWayPoint>();
			}
			return (ArrayList<IGWayPoint>)filteredWayPointsParse.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}
	
	/**
	 * Type 0 returns a sorted copy of the whole cache. Any other type reads that category's asset
	 * file again on every call instead of using the cache, and only waypoints whose category
	 * matches the looked-up entry's category are kept.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfType(int _type) {
		try {
			filteredWayPoints.clear();
			ArrayList<IGWayPoint> waypoints;
			// type 0 stands for all loaded waypoints
			if (_type == 0) {
				loadWayPoints();
				filteredWayPoints = (ArrayList<IGWayPoint>)wayPoints.clone();
			} else {
				waypoints = getWayPointsFromFile(IGSitemapManager.sharedSitemapManager(context).getCategoryByCategory(_type).file, _type);
			
			IGCategory cat = IGSitemapManager.sharedSitemapManager(context).getCategoryByCategory(_type);
		
			for (IGWayPoint waypoint : waypoints) {
				
				if (waypoint.getCategory() == cat.category) {
					filteredWayPoints.add(waypoint);
				}
				
			}
			}
			if (filteredWayPoints != null) {
				Collections.sort(filteredWayPoints, new IGWayPointComparator());
			} else {
				filteredWayPoints = new ArrayList<IGWayPoint>();
			}	
			return (ArrayList<IGWayPoint>)filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}
	
	/**
	 * Mirrors filteredWayPointsOfType(int) with the Parse scratch list and
	 * getParseWayPointsFromFile.
	 */
	public ArrayList<IGWayPoint> filteredParseWayPointsOfType(int _type) {
		try {
			filteredWayPointsParse.clear();
			ArrayList<IGWayPoint> waypoints;
			// type 0 stands for all loaded waypoints
			if (_type == 0) {
				loadWayPoints();
				filteredWayPointsParse = (ArrayList<IGWayPoint>)wayPoints.clone();
			} else {
				waypoints = getParseWayPointsFromFile(IGSitemapManager.sharedSitemapManager(context).getCategoryByCategory(_type).file, _type);
			
			IGCategory cat = IGSitemapManager.sharedSitemapManager(context).getCategoryByCategory(_type);
		
			for (IGWayPoint waypoint : waypoints) {
				
				if (waypoint.getCategory() == cat.category) {
					filteredWayPointsParse.add(waypoint);
				}
				
			}
			}
			if (filteredWayPointsParse != null) {
				Collections.sort(filteredWayPointsParse, new IGWayPointComparator());
			} else {
				filteredWayPointsParse = new ArrayList<IGWayPoint>();
			}	
			return (ArrayList<IGWayPoint>)filteredWayPointsParse.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}
		
	/**
	 * Ids are numbered from 1 within each file, so waypoints of different categories can share an
	 * id; the loop has no break, so the last match in list order wins. No match leaves
	 * currentWayPoint null.
	 */
	public IGWayPoint wayPointWithID(int _id) {
		IGWayPoint waypoint = null;
		try {
			for (IGWayPoint poi : wayPoints) {
				if (poi.getUniqueidentifier() == _id) {
					waypoint = poi;
				}
			}
			currentWayPoint = waypoint;
		
		} catch (Exception e) {
			currentWayPoint = null;
		}
		return currentWayPoint;
	}
	
	/**
	 * Match ignores case, and as with ids the last match wins. If the cache was never loaded, the
	 * loop throws and null is returned.
	 */
	public IGWayPoint wayPointWithTitle(String _title) {
		IGWayPoint waypoint = null;
		try {
			for (IGWayPoint poi : wayPoints) {
				if (poi.getTitle().compareToIgnoreCase(_title) == 0) {
					waypoint = poi;
				}
			}
			currentWayPoint = waypoint;
		
		} catch (Exception e) {
			currentWayPoint = null;
		}
		return currentWayPoint;
	}
	
	/**
	 * Reads filename plus .xml from assets; each root entry becomes a waypoint numbered from 1 in
	 * file order and tagged with the given category. A missing or malformed file prints the trace
	 * and returns whatever was built before the failure.
	 */
	public ArrayList<IGWayPoint> getWayPointsFromFile(String filename, int category) {
		PIPListParser parser = null;
		ArrayList<IGWayPoint> _wayPoints = new ArrayList<IGWayPoint>();
		try {
			parser = new PIPListParser(context.getResources().getAssets().open(filename + ".xml"));
			ArrayList<ArrayList<Object>> tmpWayPoints = (ArrayList<ArrayList<Object>>)parser.root;
			int _id = 1;
			for (ArrayList<Object> wayPoint : tmpWayPoints) {
				IGWayPoint waypoint = new IGWayPoint(wayPoint, _id);
				waypoint.setCategory(category);
				_wayPoints.add(waypoint);
				_id++;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _wayPoints;
	}
	
	/**
	 * Builds waypoints exactly as getWayPointsFromFile does.
	 */
	public ArrayList<IGWayPoint> getParseWayPointsFromFile(String filename, int category) {
		PIPListParser parser = null;
		ArrayList<IGWayPoint> _wayPoints = new ArrayList<IGWayPoint>();
		try {
			parser = new PIPListParser(context.getResources().getAssets().open(filename + ".xml"));
			ArrayList<ArrayList<Object>> tmpWayPoints = (ArrayList<ArrayList<Object>>)parser.root;
			int _id = 1;
			for (ArrayList<Object> wayPoint : tmpWayPoints) {
				IGWayPoint waypoint = new IGWayPoint(wayPoint, _id);
				waypoint.setCategory(category);
				_wayPoints.add(waypoint);
				_id++;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _wayPoints;
	}
	
	public void loadWayPoints() {
		// Runs only while the cache is null, so after the first load the lists are not read again
		// unless setWayPoints replaces them.
		if (wayPoints == null) {
		PIPListParser parser = null;
		
		wayPoints = new ArrayList<IGWayPoint>();
		
		ArrayList<IGCategory> sitemap = IGSitemapManager.sharedSitemapManager(context).sitemap;
		try {
			// sitemap entry 0 is skipped; each other entry names an asset file of waypoints
			for (int i = 0; i < sitemap.size(); i++) {
				try {
				IGCategory cat = sitemap.get(i);
				// Entry 0 gets no file read; ids restart at 1 for each file.
				if (i != 0) {
					parser = new PIPListParser(context.getResources().getAssets().open(cat.file + ".xml"));
					ArrayList<ArrayList<Object>> tmpWayPoints = (ArrayList<ArrayList<Object>>)parser.root;
					int _id = 1;
					for (ArrayList<Object> wayPoint : tmpWayPoints) {
						IGWayPoint waypoint = new IGWayPoint(wayPoint, _id);
						waypoint.setCategory(cat.category);
						wayPoints.add(waypoint);
						_id++;
					}
					// Resets the shared filter list to everything loaded so far, so after the loop
					// it holds all waypoints.
					filteredWayPoints = (ArrayList<IGWayPoint>)wayPoints.clone();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		}
	}
	
	/**
	 * Replaces the cache; because loadWayPoints checks for null, it will not overwrite this list
	 * later.
	 */
	public void setWayPoints(ArrayList<IGWayPoint> _wayPoints) {
		wayPoints = _wayPoints;
		filteredWayPoints = (ArrayList<IGWayPoint>)_wayPoints.clone();
	}
	
	/**
	 * The match is exact and case-sensitive. Like the other filters, this returns a copy of the
	 * shared list; unlike them, it does not catch exceptions.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsByFieldAndValue(String field, String value) {
		filteredWayPoints.clear();
		// A fresh list replaces the cleared one, so the field is never null during the loop.
		filteredWayPoints = new ArrayList<IGWayPoint>();
		for (IGWayPoint poi : wayPoints) {
			if (poi.getKeyVals().containsKey(field)) {
				// Reached only when the key exists, but a key mapped to null would still throw,
				// since this method does not catch.
				if (poi.getKeyVals().get(field).compareTo(value) == 0) {
					filteredWayPoints.add(poi);
				}
			}
		}
		Collections.sort(filteredWayPoints, new IGWayPointComparator());
		return (ArrayList<IGWayPoint>)filteredWayPoints.clone();
	}
	
}
