/*
 * Binds a list of IGWayPoint objects to platform two-line rows. setWayPoints swaps the list and
 * notifies the attached view, and getView fills each row from the waypoint's getTitle and
 * getAddress.
 */
package com.pelnelix.iguide.adapters.parse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelix.iguide.data.parse.IGWayPoint;

import java.util.ArrayList;

/**
 * Rows of a waypoint list: the title over the address, in the platform's two-line list item
 * (android.R.layout.simple_list_item_2). A null list shows no rows.
 */
public class IGWayPointsAdapter extends BaseAdapter
{
	Context context;
	ArrayList<IGWayPoint> waypoints;
	LayoutInflater inflater;

	public IGWayPointsAdapter(Context context, ArrayList<IGWayPoint> waypoints)
	{
		this.context = context;
		this.waypoints = waypoints;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the shown list and redraws.
	 */
	public void setWayPoints(ArrayList<IGWayPoint> waypoints)
	{
		this.waypoints = waypoints;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return waypoints == null ? 0 : waypoints.size();
	}

	@Override
	public Object getItem(int position)
	{
		return waypoints.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are list positions, so they change whenever setWayPoints replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they are; both texts are overwritten below, so no earlier
		// waypoint's values remain.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);

		IGWayPoint waypoint = waypoints.get(position);
		TextView txtTitle = (TextView) convertView.findViewById(android.R.id.text1);
		TextView txtAddress = (TextView) convertView.findViewById(android.R.id.text2);
		// getTitle and getAddress give an empty string for a missing field, so such rows show
		// blank text.
		txtTitle.setText(waypoint.getTitle());
		txtAddress.setText(waypoint.getAddress());

		return convertView;
	}
}
