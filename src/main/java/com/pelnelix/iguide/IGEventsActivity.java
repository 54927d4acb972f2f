/*
 * Shows the events screen from its layout with a custom action bar background. The home item
 * finishes the activity, and any other item goes to the default handling.
 */
package com.pelnelix.iguide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

public class IGEventsActivity extends FragmentActivity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_events);
		setupActionBar(getLayoutInflater());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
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

	public void setupActionBar(LayoutInflater inflater){	
		getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.top_bar_background));
		
	}
}
