/*
 * Lazily creates one shared instance that loads IGNavigation objects from the main.json asset. The
 * first sharedNavigationManager call stores the instance before calling initialize. initialize
 * reads the asset byte by byte, parses it as a JSON array and assigns the built list to
 * navigations.
 */
package com.pelnelix.iguide.managers;

import android.content.Context;

import com.pelnelix.iguide.data.parse.IGNavigation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGNavigationManager
{
	public static IGNavigationManager sharedNavigationManager;
	
	public ArrayList<IGNavigation> navigations;
	
	Context context;
	
	private IGNavigationManager(Context ctx)
	{
		context = ctx;
	}
	
	public static IGNavigationManager sharedNavigationManager(Context context)
	{
		if (sharedNavigationManager == null)
		{
			sharedNavigationManager = new IGNavigationManager(context);
			sharedNavigationManager.initialize();
		}
		return sharedNavigationManager;
	}
	
	public void initialize()
	{
		try {
			InputStream inputStream = context.getResources().getAssets().open("main.json");

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			try {
				int ctr;
				ctr = inputStream.read();
				while (ctr != -1) {
					byteArrayOutputStream.write(ctr);
					ctr = inputStream.read();
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// After an IOException partway through the read, the bytes copied so far are still
			// parsed.
			JSONArray tmpDicts = new JSONArray(byteArrayOutputStream.toString());

			ArrayList<IGNavigation> tmpNavigations = new ArrayList<IGNavigation>();

			for (int i = 0; i < tmpDicts.length(); i++) {

				JSONObject dict = tmpDicts.getJSONObject(i);
				tmpNavigations.add(new IGNavigation(dict));

			}

			// Resolves to this instance, since the static field is already set; if reading or
			// parsing fails, navigations is never assigned.
			IGNavigationManager.sharedNavigationManager(context).navigations = tmpNavigations;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
