/*
 * Shows one category's waypoints as a list, with an action-bar dropdown that narrows the list to
 * one group, and can scroll to a given waypoint. The launching intent supplies three values: a
 * category number, a grouping field and an optional waypoint as a JSON array string. onCreateView
 * runs init, which loads the category's waypoints from the shared data manager and groups them by
 * that field. It then runs setupActionBar, which sets the bar title and fills the dropdown with
 * "All" plus each group key. onActivityCreated binds the adapter to the full list and focuses the
 * requested waypoint, and each dropdown choice swaps the adapter's list and records the position
 * that focus searches.
 */
package com.pelnelix.iguide.fragments.parse;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.iguide.R;
import com.pelnelix.iguide.adapters.parse.IGWayPointsAdapter;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.managers.IGSitemapManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGWayPointsFragment extends ListFragment implements ActionBar.OnNavigationListener
{
	IGWayPointsAdapter adapter;
	ArrayList<IGWayPoint> waypoints;
	IGWayPoint focusWayPoint;
	JSONObject groupedWaypoints;
	/**
	 * Dropdown labels: "All" at index 0, then the group keys, so each index equals a dropdown
	 * position; stays null when there are no groups.
	 */
	String[] filterOptions;
	/**
	 * Current dropdown position: 0 means the full list, and any other value names the group
	 * filterOptions[selectedOption] in groupedWaypoints.
	 */
	int selectedOption;
	
	public static IGWayPointsFragment newInstance()
	{
		IGWayPointsFragment fragment = new IGWayPointsFragment();
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		adapter = new IGWayPointsAdapter(getActivity(),waypoints);
		getListView().setDivider(new ColorDrawable(this.getResources().getColor(R.color.theme_color)));
		getListView().setDividerHeight(1);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setListAdapter(adapter);
		
		// focusWayPoint was set by init during onCreateView, which the fragment lifecycle runs
		// before this callback.
		if (focusWayPoint != null)
			focus(focusWayPoint);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
	}
	
	/**
	 * Finds the entry in the list now shown with the same category and with a title and address
	 * equal ignoring case, then selects and focuses that row. The loop does not break, so the last
	 * match wins; with no match, index stays -1 and nothing changes.
	 */
	public void focus(IGWayPoint waypoint)
	{
		int index = -1;
		if (selectedOption == 0)
		{
			for (IGWayPoint _waypoint : waypoints)
			{
				if (_waypoint.getCategory() == waypoint.getCategory() && (_waypoint.getTitle().compareToIgnoreCase(waypoint.getTitle()) == 0) && (_waypoint.getAddress().compareToIgnoreCase(waypoint.getAddress()) == 0))
					index = waypoints.indexOf(_waypoint);
			}
		}
		else
		{
			try
			{
				for (IGWayPoint _waypoint : (ArrayList<IGWayPoint>) groupedWaypoints.get(filterOptions[selectedOption]))
				{
					if (_waypoint.getCategory() == waypoint.getCategory() && (_waypoint.getTitle().compareToIgnoreCase(waypoint.getTitle()) == 0) && (_waypoint.getAddress().compareToIgnoreCase(waypoint.getAddress()) == 0))
						index = ((ArrayList<IGWayPoint>) groupedWaypoints.get(filterOptions[selectedOption])).indexOf(_waypoint);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (index > -1)
		{
			getListView().setSelection(index);
			getListView().requestFocus();
		}
	}
	
	public void setupActionBar()
	{
		// The Category extra is a number in string form, and parseInt throws if it is not.
		int category = Integer.parseInt(getActivity().getIntent().getExtras().getString("Category"));
		
		IGCategory cat = IGSitemapManager.sharedSitemapManager(getActivity()).getCategoryByCategory(category);
		
		ActionBar actionBar = getActivity().getActionBar();
		
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(cat.name);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.plain_top_bar_background));
		
		ArrayList<String> strList = new ArrayList<String>();
		Iterator<String> it = groupedWaypoints.keys();
		while (it.hasNext())
		{
			strList.add(it.next());
		}
		
		// With no group keys the bar keeps its navigation mode, filterOptions stays null and
		// selectedOption stays 0, so focus only searches the full list.
		if (strList.size() > 0)
		{			
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			
			// Inserting "All" first shifts each key one place. For example, keys Food and Shops
			// give All, Food, Shops, and position 2 then shows the Shops group.
			strList.add(0, "All");
			
			filterOptions = strList.toArray(new String[strList.size()]);
			
			actionBar.setListNavigationCallbacks(new ArrayAdapter<String>(getActionBarThemedContextCompat(), R.layout.dropdown_list_item, R.id.txt, filterOptions), this);
		}
	}
	
	/**
	 * Returns a {@link Context} suitable for inflating layouts for the action bar.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Context getActionBarThemedContextCompat()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			return getActivity().getActionBar().getThemedContext();
		}
		else
		{
			return getActivity();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				getActivity().finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onNavigationItemSelected(int position, long id)
	{
		if (position == 0)
		{
			// The null check lets this run before onActivityCreated has built the adapter, since
			// this listener is registered during onCreateView.
			if (adapter != null)
				adapter.setWayPoints(waypoints);
		}
		else
		{
			try
			{
				adapter.setWayPoints((ArrayList<IGWayPoint>) groupedWaypoints.get(filterOptions[position]));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		selectedOption = position;
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// init must run before setupActionBar, which reads groupedWaypoints to build the dropdown.
		init();
		setupActionBar();
		
		return v;
	}
	
	private void init()
	{
		Bundle bundle = getActivity().getIntent().getExtras();		
		int category = Integer.parseInt(bundle.getString("Category"));
		
		IGCategory cat = IGSitemapManager.sharedSitemapManager(getActivity()).getCategoryByCategory(category);
		
		String filter = bundle.getString("Filter");
		
		try
		{
			 // If the extra is missing or is not a valid array, the exception is caught and
			 // focusWayPoint stays null, so no row is focused.
			 focusWayPoint = new IGWayPoint(new JSONArray(bundle.getString("focusWayPoint")));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
				
		try
		{
			// The data manager's items map is keyed by category name; a failure here leaves
			// waypoints or groupedWaypoints null.
			waypoints = (ArrayList<IGWayPoint>) PIDataManager.sharedDataManager(getActivity()).items.get(cat.name);
			groupedWaypoints = PIDataManager.sharedDataManager(getActivity()).groupedObjectsByField(waypoints, filter);			
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
