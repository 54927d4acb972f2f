/*
 * Shows the events layout under a custom action bar background and closes itself when the home
 * button is pressed.
 */
package com.pelnelix.iguide.parse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import com.pelnelix.iguide.R;

public class IGEventsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parse_activity_events);
		setupActionBar(this.getLayoutInflater());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so this activity adds no action bar items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setupActionBar(LayoutInflater inflater) {
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar_background));
	}
}
