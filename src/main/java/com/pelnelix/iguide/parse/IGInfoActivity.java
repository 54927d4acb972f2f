/*
 * Builds the info screen. It first gives the action bar an up button and a background, then fills
 * the title, address and banner views from the shared PIInfoManager JSON.
 */
package com.pelnelix.iguide.parse;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.iguide.R;
import com.pelnelix.common.managers.PIInfoManager;

import org.json.JSONException;

/**
 * Shows the center title, address and banner read from the PIInfoManager info JSON.
 */
public class IGInfoActivity extends Activity {
	TextView txtTitle;
	ImageView imgTop;
	TextView txtInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parse_activity_info);
		ActionBar mActionBar = getActionBar();

		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar_background));
		
		imgTop = (ImageView) findViewById(R.id.imgTop);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		
		// Each key is read in its own try, so a missing key leaves only that view at its layout
		// default while the others still get filled.
		try {
			txtTitle.setText(PIInfoManager.sharedInfoManager(this).info.getString("center_title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			txtInfo.setText(PIInfoManager.sharedInfoManager(this).info.getString("center_address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// -1 means no banner was resolved. It stays -1 when center_banner is missing from the
		// JSON, and the image then keeps its layout default.
		int resId = -1;
		
		try {
			resId = PIResourceUtils.getDrawableResId(PIInfoManager.sharedInfoManager(this).info.getString("center_banner"), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(resId != -1) imgTop.setImageResource(resId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home, shown as the up button enabled above, closes the screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.iginfo, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
