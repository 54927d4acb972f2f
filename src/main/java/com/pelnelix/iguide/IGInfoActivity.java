/*
 * Fills the info screen with the center title, the center address and a banner drawable, all read
 * from the shared info JSON of PIInfoManager. Each key is read in its own try, so a missing key
 * only leaves its view as the layout defines it while the others still load. The home arrow
 * finishes the activity.
 */
package com.pelnelix.iguide;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.common.managers.PIInfoManager;

import org.json.JSONException;

public class IGInfoActivity extends Activity{
	ImageView imgTop;
	TextView txtInfo, txtTitle;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		
		// Home-as-up shows the back arrow, and onOptionsItemSelected handles it by finishing the
		// activity.
		final ActionBar ab = this.getActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		
	
		getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top_bar_background));

	
		
		imgTop = (ImageView)findViewById(R.id.imgTop);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		txtTitle = (TextView)findViewById(R.id.txtTitle);	
		
		// A JSONException here is only printed, and the title keeps its layout text.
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
		
		// Stays -1 when the key is missing or no drawable has that name, and the banner image is
		// then left as the layout sets it.
		int resid = -1;
		try {
			resid = PIResourceUtils.getDrawableResId(PIInfoManager.sharedInfoManager(this).info.getString("center_banner" ), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(resid != -1)
			imgTop.setImageResource(resid);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.iginfo, menu);
		
		// The iginfo menu is added first; the return value is then the default handler's answer.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for home, otherwise it takes the default handler's answer.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			this.finish();
		}
			break;
		default: {
			result = super.onOptionsItemSelected(item);
		}
			break;
		}
		return  result;
	}

}
