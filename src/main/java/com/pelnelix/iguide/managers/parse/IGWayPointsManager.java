/*
 * Loads map waypoints from plist XML assets, one file per sitemap category, into a lazily built
 * process-wide instance, then serves filtered and sorted copies of them. loadWayPoints fills
 * wayPoints once, and most lookups read that cached list. Filters by category, location or field
 * build their result in the shared filteredWayPoints list and hand back a clone, so a caller's
 * list survives the next filter call. Lookups by id or title also record the hit in
 * currentWayPoint. Most public methods catch exceptions and return an empty list or map, or null,
 * instead of throwing.
 */
package com.pelnelix.iguide.managers.parse;

import android.content.Context;

import com.pelnelix.cvbplistreaderalt.PIPListParser;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGLocation;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.data.parse.IGWayPointComparator;
import com.pelnelix.iguide.data.parse.SerializableHashMap;
import com.pelnelix.iguide.managers.IGLocationsManager;
import com.pelnelix.iguide.managers.IGSitemapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class IGWayPointsManager {
	public static IGWayPointsManager sharedWaypointsManager = null;

	Context context;
	public ArrayList<IGWayPoint> wayPoints;
	public ArrayList<IGWayPoint> filteredWayPoints;
	private IGWayPoint currentWayPoint;

	private IGWayPointsManager(Context ctx) {
		context = ctx;
	}

	/**
	 * Built on the first call with that call's context; later calls ignore ctx and return the same
	 * instance, already loaded by initialize.
	 */
	public static IGWayPointsManager sharedWaypointsManager(Context ctx) {
		if (sharedWaypointsManager == null) {
			sharedWaypointsManager = new IGWayPointsManager(ctx);
			sharedWaypointsManager.initialize();
		}
		return sharedWaypointsManager;
	}

	public void initialize() {
		try {
			// Load failures are dropped here, so the manager can exist with wayPoints partly
			// filled or empty.
			this.loadWayPoints();
		} catch (Exception e) {

		}
	}

	/**
	 * Groups the waypoints of one category by the string stored under _field in their key-value
	 * map, skipping those without it, then sorts each group with IGWayPointComparator. For
	 * example, values "A", "B", "A" give {"A": [w1, w3], "B": [w2]}. Any failure yields an empty
	 * map.
	 */
	public HashMap<String, ArrayList<IGWayPoint>> filteredGroupedWaypointsByField(
			int _type, String _field) {
		SerializableHashMap<String, ArrayList<IGWayPoint>> groupedWayPoints;
		try {
			ArrayList<IGWayPoint> filteredWayPoints = this
					.filteredWayPointsOfType(_type);

			groupedWayPoints = new SerializableHashMap<String, ArrayList<IGWayPoint>>();
			for (IGWayPoint waypoint : filteredWayPoints) {
				String fieldValue = waypoint.getKeyVals().get(_field);
				if (fieldValue == null) {
					continue;
				}
				if (groupedWayPoints.containsKey(fieldValue)) {
					ArrayList<IGWayPoint> waypoints = groupedWayPoints
							.get(fieldValue);
					waypoints.add(waypoint);
					groupedWayPoints.put(fieldValue, waypoints);
				} else {
					ArrayList<IGWayPoint> waypoints = new ArrayList<IGWayPoint>();
					waypoints.add(waypoint);
					groupedWayPoints.put(fieldValue, waypoints);
				}
			}

			for (String key : groupedWayPoints.keySet()) {
				ArrayList<IGWayPoint> val = groupedWayPoints.get(key);
				Collections.sort(val, new IGWayPointComparator());
			}

			return groupedWayPoints;
		} catch (Exception e) {
			return new SerializableHashMap<String, ArrayList<IGWayPoint>>();
		}
	}

	/**
	 * Same grouping, but it first filters the caller's list by category instead of using the
	 * loaded set.
	 */
	public HashMap<String, ArrayList<IGWayPoint>> filteredGroupedWaypointsByField(
			ArrayList<IGWayPoint> _waypoints, int _type, String _field) {
		SerializableHashMap<String, ArrayList<IGWayPoint>> groupedWayPoints;
		try {
			ArrayList<IGWayPoint> _filteredWayPoints = this
					.filteredWayPointsOfType(_waypoints, _type);

			groupedWayPoints = new SerializableHashMap<String, ArrayList<IGWayPoint>>();
			for (IGWayPoint waypoint : _filteredWayPoints) {
				String fieldValue = waypoint.getKeyVals().get(_field);
				if (fieldValue == null) {
					continue;
				}
				if (groupedWayPoints.containsKey(fieldValue)) {
					ArrayList<IGWayPoint> waypoints = groupedWayPoints
							.get(fieldValue);
					waypoints.add(waypoint);
					groupedWayPoints.put(fieldValue, waypoints);
				} else {
					ArrayList<IGWayPoint> waypoints = new ArrayList<IGWayPoint>();
					waypoints.add(waypoint);
					groupedWayPoints.put(fieldValue, waypoints);
				}
			}

			for (String key : groupedWayPoints.keySet()) {
				ArrayList<IGWayPoint> val = groupedWayPoints.get(key);
				Collections.sort(val, new IGWayPointComparator());
			}
			return groupedWayPoints;
		} catch (Exception e) {
			return new SerializableHashMap<String, ArrayList<IGWayPoint>>();
		}
	}

	/**
	 * Keeps loaded waypoints whose "Site" value, parsed as an int, equals the id of the location
	 * found for _locationid. A waypoint with a missing or non-numeric Site throws, and the whole
	 * call then returns an empty list.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfLocation(int _locationid) {
		try {
			filteredWayPoints.clear();
			this.loadWayPoints();
			IGLocation loc = IGLocationsManager.sharedLocationsManager(context)
					.getLocationByLocationID(_locationid);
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
			// A clone is returned because every filter method clears and refills
			// filteredWayPoints.
			return (ArrayList<IGWayPoint>) filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}

	/**
	 * Same site match over the caller's list; it neither loads nor reads wayPoints.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfLocation(
			ArrayList<IGWayPoint> _waypoints, int _locationid) {
		try {
			filteredWayPoints.clear();
			IGLocation loc = IGLocationsManager.sharedLocationsManager(context)
					.getLocationByLocationID(_locationid);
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
			return (ArrayList<IGWayPoint>) filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}

	/**
	 * Keeps entries of _waypoints whose category equals that of the sitemap entry looked up by
	 * _type, sorted with the same comparator.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsOfType(
			ArrayList<IGWayPoint> _waypoints, int _type) {
		try {
			filteredWayPoints.clear();
			IGCategory cat = IGSitemapManager.sharedSitemapManager(context)
					.getCategoryByCategory(_type);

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
			return (ArrayList<IGWayPoint>) filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}

	public ArrayList<IGWayPoint> filteredWayPointsOfType(int _type) {
		try {
			filteredWayPoints.clear();
			// Type 0 returns every loaded waypoint. Any other type reparses that category's asset
			// file on each call instead of using the cached list.
			if (_type == 0) {
				this.loadWayPoints();
				filteredWayPoints = (ArrayList<IGWayPoint>) wayPoints.clone();
			} else {
				ArrayList<IGWayPoint> waypoints = getWayPointsFromFile(
						IGSitemapManager.sharedSitemapManager(context)
								.getCategoryByCategory(_type).file, _type);
				IGCategory cat = IGSitemapManager
						.sharedSitemapManager(context).getCategoryByCategory(
								_type);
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
			return (ArrayList<IGWayPoint>) filteredWayPoints.clone();
		} catch (Exception e) {
			return new ArrayList<IGWayPoint>();
		}
	}

	/**
	 * Scans the whole list and keeps the last match. Ids restart at 1 in each category file, so
	 * the same id can occur once per category, and the one loaded latest wins.
	 */
	public IGWayPoint wayPointWithID(int _id) {
		IGWayPoint waypoint = null;
		try {
			for (IGWayPoint wp : wayPoints) {
				if (wp.getUniqueidentifier() == _id) {
					waypoint = wp;
				}
			}

			// The result replaces currentWayPoint, even when it is null.
			currentWayPoint = waypoint;
		} catch (Exception e) {
			currentWayPoint = null;
		}
		return currentWayPoint;
	}

	/**
	 * Case-insensitive title match where, as with ids, the last match in load order wins. A null
	 * _title, or a waypoint with a null title, ends in the catch and returns null.
	 */
	public IGWayPoint wayPointWithTitle(String _title) {
		IGWayPoint waypoint = null;
		try {
			for (IGWayPoint wp : wayPoints) {
				if (wp.getTitle().compareToIgnoreCase(_title) == 0) {
					waypoint = wp;
				}
			}
			currentWayPoint = waypoint;
		} catch (Exception e) {
			currentWayPoint = null;
		}
		return currentWayPoint;
	}

	/**
	 * Parses filename + ".xml" from assets, expecting a root array of arrays. Each inner array
	 * becomes one waypoint, numbered from 1 and tagged with category. On failure it returns what
	 * it built before the error, possibly an empty list.
	 */
	public ArrayList<IGWayPoint> getWayPointsFromFile(String filename,
			int category) {
		ArrayList<IGWayPoint> _wayPoints = new ArrayList<IGWayPoint>();
		PIPListParser plistParser;
		try {
			plistParser = new PIPListParser(context.getResources().getAssets()
					.open(filename + ".xml"));
			ArrayList<ArrayList<Object>> tmpWayPoints = (ArrayList<ArrayList<Object>>) plistParser.root;
			int _id = 1;
			for (ArrayList<Object> wayPoint : tmpWayPoints) {
				IGWayPoint waypoint = new IGWayPoint(wayPoint, _id);
				waypoint.setCategory(category);
				_wayPoints.add(waypoint);
				_id++;
			}
			return _wayPoints;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _wayPoints;
	}

	public void loadWayPoints() {
		// Only the first call loads. Once wayPoints is set, here or by setWayPoints, later calls
		// return at once.
		if (wayPoints == null) {
			wayPoints = new ArrayList<IGWayPoint>();
			ArrayList<IGCategory> sitemap = IGSitemapManager
					.sharedSitemapManager(context).sitemap;
			try {
				PIPListParser plistParser;
				for (int i = 0; i < sitemap.size(); ++i) {
					// Each category has its own try, so a missing or malformed file is printed and
					// skipped while the other categories still load.
					try {
						IGCategory cat = sitemap.get(i);
						// the first sitemap entry has no waypoint file of its own
						if (i != 0) {
							plistParser = new PIPListParser(context.getResources()
									.getAssets()
									.open(cat.file + ".xml"));
							ArrayList<ArrayList<Object>> tmpWayPoints = (ArrayList<ArrayList<Object>>) plistParser.root;
							// Ids count from 1 within each file, not across the whole list.
							int _id = 1;
							for (ArrayList<Object> wayPoint : tmpWayPoints) {
								IGWayPoint waypoint = new IGWayPoint(wayPoint,
										_id);
								waypoint.setCategory(cat.category);
								wayPoints.add(waypoint);
								_id++;
							}
							// After each file, filteredWayPoints is reset to a copy of everything
							// loaded so far, so after the loop it holds the full set.
							filteredWayPoints = ((ArrayList<IGWayPoint>) wayPoints
									.clone());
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
	 * filteredWayPoints becomes a shallow copy of _wayPoints. A null _wayPoints throws here.
	 */
	public void setWayPoints(ArrayList<IGWayPoint> _wayPoints) {
		wayPoints = _wayPoints;
		filteredWayPoints = ((ArrayList<IGWayPoint>) _wayPoints.clone());
	}

	/**
	 * Exact, case-sensitive match, with no catch, so a non-String value throws to the caller. A
	 * copy of the field is returned, so the next filter call does not clear the caller's list.
	 */
	public ArrayList<IGWayPoint> filteredWayPointsByFieldAndValue(String field,
			String value) {
		filteredWayPoints.clear();
		filteredWayPoints = new ArrayList<IGWayPoint>();
		for (IGWayPoint poi : wayPoints) {
			if (poi.getKeyVals().containsKey(field)) {
				// A null value argument also throws here, through compareTo.
				if (poi.getKeyVals().get(field)
						.compareTo(value) == 0) {
					filteredWayPoints.add(poi);
				}
			}
		}
		Collections.sort(filteredWayPoints, new IGWayPointComparator());
		return (ArrayList<IGWayPoint>) filteredWayPoints.clone();
	}
}
