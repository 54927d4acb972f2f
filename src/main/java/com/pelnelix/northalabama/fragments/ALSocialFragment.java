/*
 * Builds a screen with five social buttons, an expandable list of contacts and road trips, and a
 * bar that shows the data version and offers a refresh. The contact and trip lists come from the
 * shared data manager in onCreateView, before the inner adapter is created, and the adapter reads
 * the fragment's two list fields directly whenever it draws rows. The social buttons look up their
 * links by fixed position in the other data manager's info array. Contact rows open a website, a
 * call or a map route, and trip rows send a broadcast carrying the tapped index.
 */
package com.pelnelix.northalabama.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.itour.managers.ITDataManager;
import com.pelnelix.northalabama.R;
import com.pelnelix.northalabama.data.NAContact;
import com.pelnelix.northalabama.data.NATrip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ALSocialFragment extends Fragment implements OnClickListener
{
	
	ExpandableListView lstView;
	/**
	 * These start empty and are replaced in onCreateView; the adapter uses whatever lists these
	 * fields hold at draw time.
	 */
	ArrayList<NATrip> locations = new ArrayList<NATrip>();
	ArrayList<NAContact> waypoints = new ArrayList<NAContact>();
	ImageButton btnFacebook;
	ImageButton btnPinterest;
	ImageButton btnYoutube;
	ImageButton btnTwitter;
	ImageButton btnInstagram;
    TextView txtUpdate;
    LinearLayout llUpdate;
	
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        try
        {        	
        	// Both lists come from the shared data manager's "Trip" and "Contact" entries. If
        	// reading them throws, the exception is only printed and the view is still built with
        	// the lists it had (empty at first).
        	locations = (ArrayList<NATrip>)PIDataManager.sharedDataManager(this.getActivity()).items.get("Trip");
        	waypoints = (ArrayList<NAContact>)PIDataManager.sharedDataManager(this.getActivity()).items.get("Contact");
        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e) 
        {
			e.printStackTrace();
		}
		
		// The fragment framework attaches the view itself, so attachToRoot is false.
		View rootView = inflater.inflate(R.layout.social, container, false);			

		llUpdate = (LinearLayout) rootView.findViewById(R.id.llUpdate);
		txtUpdate = (TextView) rootView.findViewById(R.id.txtUpdate);
		lstView = (ExpandableListView) rootView.findViewById(R.id.lstView);
		btnFacebook = (ImageButton) rootView.findViewById(R.id.btnFacebook);
		btnPinterest = (ImageButton) rootView.findViewById(R.id.btnPinterest);
		btnYoutube = (ImageButton) rootView.findViewById(R.id.btnYoutube);
		btnTwitter = (ImageButton) rootView.findViewById(R.id.btnTwitter);
		btnInstagram = (ImageButton) rootView.findViewById(R.id.btnInstagram);
		
		btnFacebook.setOnClickListener(this);
		btnPinterest.setOnClickListener(this);
		btnYoutube.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnInstagram.setOnClickListener(this);
       
		// The activity is passed as the context because the adapter casts it to Activity to get
		// its layout inflater.
		lstView.setAdapter(new ALSocialAdapter(this.getActivity()));             
        
        try {
			// With a current version of 7, this shows "Current Data Version 7. Refresh?".
			txtUpdate.setText("Current Data Version " + PIDataManager.sharedDataManager(this.getActivity()).currentDataVersion + ". Refresh?");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
		// A tap anywhere on the bar asks the data manager to check the data version, passing true.
		llUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PIDataManager.sharedDataManager(ALSocialFragment.this.getActivity()).checkDataVersion(true);
				} catch (Exception e) {
					e.printStackTrace();
				}					
			}
		});
        
		return rootView;
	}
    
	@Override
	public void onClick(View v) {
		
		// Buttons map to fixed indices in this array: 0 Facebook, 1 Twitter, 2 YouTube, 3
		// Pinterest, 4 Instagram. If the needed entry or its "url" key is absent, org.json throws
		// JSONException, which is only printed, and no activity starts.
		JSONArray items = ITDataManager.sharedDataManager(this.getActivity()).info;		
        
		try {
			String url = "";
			if (v.equals(btnFacebook))
				url = items.getJSONObject(0).getString("url");
			else if (v.equals(btnYoutube))
				url = items.getJSONObject(2).getString("url");
			else if (v.equals(btnInstagram))
				url = items.getJSONObject(4).getString("url");
			else if (v.equals(btnPinterest))
				url = items.getJSONObject(3).getString("url");
			else if (v.equals(btnTwitter))
				url = items.getJSONObject(1).getString("url");
			
	        // Any app that can view the URL handles it, for example a browser.
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(url));
	        startActivity(i);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
	}
	
	
	/**
	 * Draws exactly two groups, Contact (0) and Road Trips (1), whose child counts are the sizes
	 * of waypoints and locations. Every id is 0 and hasStableIds is false, so the list does not
	 * rely on ids.
	 */
	public class ALSocialAdapter extends BaseExpandableListAdapter 
	{

		Context context;

		public ALSocialAdapter(Context context) 
		{
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) 
		{
			View oview = null;
			
			// The two groups use different row layouts, tagged 11 and 22. A recycled view is
			// reused only if its tag matches, so a trip row is never filled in as a contact row.
			if (groupPosition == 0)
			{
				if (convertView == null || (Integer)convertView.getTag() != 11)
				{
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					convertView = inflater.inflate(R.layout.contact_item, null);
					convertView.setTag(11);
				}

				TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				ImageButton btnWeb = (ImageButton) convertView.findViewById(R.id.btnWeb);
				ImageButton btnMap = (ImageButton) convertView.findViewById(R.id.btnMap);
				ImageButton btnPhone = (ImageButton) convertView.findViewById(R.id.btnPhone);
				
				// childPosition indexes waypoints directly, which matches getChildrenCount for
				// group 0.
				final NAContact waypoint = waypoints.get(childPosition);
		        txtTitle.setText(waypoint.getTitle());
		        
		        // An empty website only dims the button to 0.8 alpha; a recycled row drops the
		        // listener of its earlier contact.
		        btnWeb.setOnClickListener(null);
		        if (waypoint.getWebsite().isEmpty())
		        	btnWeb.setAlpha(0.8f);
		        else
		        {
		        	btnWeb.setAlpha(1f);
			        btnWeb.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri website = Uri.parse(waypoint.getWebsite());
				            if (website != null)				            
				            {
				                Intent intent = new Intent(Intent.ACTION_VIEW, website);
				                context.startActivity(intent);
				            }						
						}
					});
		        }
		        
		        // The phone button follows the same reset-then-rebind pattern as the website
		        // button.
		        btnPhone.setOnClickListener(null);
		        if (waypoint.getPhone().isEmpty())
		        	btnPhone.setAlpha(0.8f);
		        else
		        {
					btnPhone.setAlpha(1f);
					btnPhone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
				            // ACTION_CALL places the call directly rather than opening the dialer,
				            // using the number after a "tel:" prefix.
				            Intent intent = new Intent(Intent.ACTION_CALL);
				            intent.setData(Uri.parse("tel:"+ waypoint.getPhone()));
				            context.startActivity(intent);
						}
					});
		        }
	            
		        // The map button is never dimmed and is rebound on every draw. For latitude 34.7
		        // and longitude -86.6 it opens a maps URL ending "daddr=34.7,-86.6", with an empty
		        // start address. It calls the fragment's startActivity, not the context's.
		        btnMap.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=&daddr=" + waypoint.getLatitude() + "," + waypoint.getLongitude()));
			            startActivity(intent);
					}
				});
		        
		        oview =  convertView;
			}
			else if (groupPosition == 1)
			{
				
				if (convertView == null || (Integer)convertView.getTag() != 22)
				{
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					convertView = inflater.inflate(R.layout.trail_item, null);
					convertView.setTag(22);
				}

				TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				final NATrip location = locations.get(childPosition);
		        txtTitle.setText(location.getTitle());
		        
		        // A final copy of the index is kept for the click listener to capture.
		        final int pos = childPosition;
            	// A tap broadcasts an intent with action "com.pelnelix.NAlabama.Select" and a
            	// "position" extra equal to the trip's index in locations. A receiver registered
            	// for that action acts on it.
            	convertView.setOnClickListener(new OnClickListener() 
            	{
    				@Override
    				public void onClick(View v) 
    				{
    		            Intent intent = new Intent();
    		            intent.setAction("com.pelnelix.NAlabama.Select");
    		            Bundle bundle = new Bundle();
    		            bundle.putInt("position", pos);
    		            intent.putExtras(bundle);
    		            ALSocialFragment.this.getActivity().sendBroadcast(intent);
    				}
            	});
            	
		        oview =  convertView;				
			}
			
			// getGroupCount returns 2, so the list asks only for groups 0 and 1, and oview is set
			// in both branches.
			return oview;			
			
		}

		@Override
		public int getChildrenCount(int groupPosition) 
		{
			if (groupPosition == 0)
				return waypoints.size();
			else if (groupPosition == 1)
				return locations.size();
			else
				return 0;
		}

		@Override
		public Object getGroup(int groupPosition) 
		{
			return null;
		}

		@Override
		public int getGroupCount() 
		{
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) 
		{
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) 
		{
			// Both groups share one header layout, so any non-null recycled view is reused as is.
			if (convertView == null)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.social_item, null);
			}

			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			
			if (groupPosition == 0)
			{
				imgIcon.setImageResource(R.drawable.member_icon);
				txtTitle.setText("Contact");			
			}
			else if (groupPosition == 1)
			{
				imgIcon.setImageResource(R.drawable.trails_icon);
				txtTitle.setText("Road Trips");			
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() 
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) 
		{
			// Contact rows are not selectable, so taps go to their own buttons. Trip rows are
			// selectable.
			if (groupPosition == 0)
				return false;
			else
				return true;
		}
	}	
}
