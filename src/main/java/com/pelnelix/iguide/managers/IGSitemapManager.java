/*
 * Lazily creates one shared instance holding two lists of IGCategory, built from the sitemap.json
 * and fixed.json assets. The first sharedSitemapManager call stores the instance, then runs
 * initialize. initialize reads each asset byte by byte, parses it as a JSON array and assigns the
 * result to sitemap or to fixed. Category lookups search sitemap only.
 */
package com.pelnelix.iguide.managers;

import android.content.Context;

import com.pelnelix.iguide.data.parse.IGCategory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGSitemapManager
{
	public static IGSitemapManager sharedSitemapManager;
	
	public ArrayList<IGCategory> sitemap;
	public ArrayList<IGCategory> fixed;
	
	Context context;
	
	private IGSitemapManager(Context ctx)
	{
		context = ctx;
	}
	
	public static IGSitemapManager sharedSitemapManager(Context context)
	{
		if (sharedSitemapManager == null)
		{
			sharedSitemapManager = new IGSitemapManager(context);
			sharedSitemapManager.initialize();
		}
		return sharedSitemapManager;
	}
	
	public void initialize()
	{
		try {
			InputStream inputStream = context.getResources().getAssets().open("sitemap.json");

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

			JSONArray tmpSitemapDicts = new JSONArray(byteArrayOutputStream.toString());

			ArrayList<IGCategory> tmpSitemap = new ArrayList<IGCategory>();

			for (int i = 0; i < tmpSitemapDicts.length(); i++) {

				JSONObject dict = tmpSitemapDicts.getJSONObject(i);
				tmpSitemap.add(new IGCategory(dict));

			}

			// The static field is already set here, so this yields the same instance rather than
			// building a second one.
			IGSitemapManager.sharedSitemapManager(context).sitemap = tmpSitemap;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The second asset has its own try block, so each list loads or fails independently of the
		// other.
		try
		{
			InputStream inputStream = context.getResources().getAssets().open("fixed.json");
			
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
			
			JSONArray tmpFixedDicts = new JSONArray(byteArrayOutputStream.toString());
			
			ArrayList<IGCategory> tmpFixed = new ArrayList<IGCategory>();
			
			for (int i = 0; i < tmpFixedDicts.length(); i++) {
				
				JSONObject dict = tmpFixedDicts.getJSONObject(i);
				tmpFixed.add(new IGCategory(dict));
				
			}
			
			IGSitemapManager.sharedSitemapManager(context).fixed = tmpFixed;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first sitemap entry whose category number equals the argument, or null when none
	 * does; entries in fixed are not searched.
	 */
	public IGCategory getCategoryByCategory(int category)
	{
		IGCategory cat = null;
		for (IGCategory candidate : sitemap)
		{
			if (candidate.category == category)
			{
				cat = candidate;
				break;
			}
		}
		return cat;
	}
}
