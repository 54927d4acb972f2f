/*
 * Shows the details of one waypoint passed in the hosting activity's intent as the focusWayPoint
 * extra, a JSON array like the one the map fragment's info window click builds. onCreateView finds
 * the layout's container and description view. setup then parses the waypoint and fills them, and
 * setupActionBar titles the bar with the waypoint. setup has to run first because setupActionBar
 * reads the waypoint that setup sets.
 */
package com.pelnelix.iguide.fragments.parse;

import android.app.ActionBar;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.common.PILayoutUtils;
import com.pelnelix.iguide.R;
import com.pelnelix.iguide.data.parse.IGCategory;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.iguide.managers.IGSitemapManager;

import org.json.JSONArray;

public class IGWayPointFragment extends Fragment {
 
	LinearLayout container;
	TextView txtDescription;
	
	IGWayPoint waypoint; 
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.waypoint, parent, false);
 
        container = (LinearLayout)rootView.findViewById(R.id.container);
        txtDescription = (TextView)rootView.findViewById(R.id.txtDescription);
        
        setup();
        
        setupActionBar();
        
        return rootView;
    }

    /**
     * The waypoint's category in the sitemap lists which custom fields to show, each as one row in
     * list order. For example, a field named "Opening_Hours" appears with the label "Opening
     * Hours" and the waypoint's value for "Opening_Hours".
     */
    public void setup() {
    	
    	Bundle bundle = this.getActivity().getIntent().getExtras();
    	try {
			waypoint = new IGWayPoint(new JSONArray(bundle.getString("focusWayPoint")));
		} 
    	catch (Exception e) {
			e.printStackTrace();
		}
    	
    	txtDescription.setText(waypoint.getDescription());
    	
    	IGCategory cat = IGSitemapManager.sharedSitemapManager(getActivity()).getCategoryByCategory(waypoint.getCategory());
    	
    	for (String customField : cat.customfields) {
    		addLabelAndValue(customField.replace("_", " "), waypoint.getString(customField));
    	}
    }
    
	public void setupActionBar() {
		
		ActionBar actionBar = getActivity().getActionBar();
    
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(waypoint.getTitle());
		
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.plain_top_bar_background));
	}
	
    /**
     * Builds a horizontal row of a bold white label and an italic white value, with the value
     * pushed 10 units right through getPixelAdjustedValue. Each row is appended to container after
     * the rows added before it.
     */
    public void addLabelAndValue(String label, String value) {
    	
    	LinearLayout layout = new LinearLayout(getActivity());
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	layout.setLayoutParams(params);
    	layout.setOrientation(LinearLayout.HORIZONTAL);
    	
    	
    	TextView txtLabel = new TextView(getActivity());
    	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	txtLabel.setLayoutParams(lparams);
    	txtLabel.setTextColor(Color.WHITE);
    	txtLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	txtLabel.setText(label);
    	layout.addView(txtLabel);
    	
    	TextView txtValue = new TextView(getActivity());
    	LinearLayout.LayoutParams vparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	vparams.leftMargin = PILayoutUtils.getPixelAdjustedValue(getActivity(), 10);
    	txtValue.setLayoutParams(vparams);
    	txtValue.setTextColor(Color.WHITE);
    	txtValue.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
    	txtValue.setText(value);
    	layout.addView(txtValue);
    	
    	container.addView(layout);
    }
}
