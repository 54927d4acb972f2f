/*
 * Lazily creates one shared instance that loads IGLocation objects from the locations.json asset
 * and finds them by id. The first sharedLocationsManager call stores the instance and then runs
 * initialize. initialize reads the whole asset, parses it as a JSON array and assigns the built
 * list to locations.
 */
package com.pelnelix.iguide.managers;

import android.content.Context;

import com.pelnelix.iguide.data.parse.IGLocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGLocationsManager
{
	public static IGLocationsManager sharedLocationsManager;
	
	public ArrayList<IGLocation> locations;
	
	Context context;
	
	private IGLocationsManager(Context ctx)
	{
		context = ctx;
	}
	
	public static IGLocationsManager sharedLocationsManager(Context context)
	{
		if (sharedLocationsManager == null)
		{
			sharedLocationsManager = new IGLocationsManager(context);
			sharedLocationsManager.initialize();
		}
		return sharedLocationsManager;
	}
	
	public void initialize()
	{
		try {
			InputStream inputStream = context.getResources().getAssets().open("locations.json");

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			try {
				int ctr;
				// Copies the asset one byte at a time until read returns -1; toString then decodes
				// the bytes with the platform default charset.
				ctr = inputStream.read();
				while (ctr != -1) {
					byteArrayOutputStream.write(ctr);
					ctr = inputStream.read();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			JSONArray tmpLocationDicts = new JSONArray(byteArrayOutputStream.toString());

			ArrayList<IGLocation> tmpLocations = new ArrayList<IGLocation>();

			for (int i = 0; i < tmpLocationDicts.length(); i++) {

				JSONObject dict = tmpLocationDicts.getJSONObject(i);
				tmpLocations.add(new IGLocation(dict));

			}

			// The static field was set before initialize ran, so this lookup returns this same
			// instance without a second load; on any exception, locations is left unassigned.
			IGLocationsManager.sharedLocationsManager(context).locations = tmpLocations;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan that returns the first location with this id, or null when none matches.
	 */
	public IGLocation getLocationByLocationID(int id)
	{
		IGLocation loc = null;
		for (IGLocation location : locations)
		{
			if (location.id == id)
			{
				loc = location;
				break;
			}
		}
		return loc;
	}
}
