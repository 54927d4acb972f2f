/*
 * Hosts the map fragment declared in its layout, keeps a reference to it, and closes when the home
 * button is pressed.
 */
package com.pelnelix.iguide.parse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.pelnelix.iguide.R;
import com.pelnelix.iguide.fragments.parse.IGMapFragment;

public class IGMapActivity extends FragmentActivity {
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

	IGMapFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.parse_activity_map);
		fragment = ((IGMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapfragment));

	}

	/**
	 * Neither state callback calls super, so this activity writes no view or fragment state into
	 * the bundle and restores none.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.igmap_acitivity, menu);
		// Returning true shows the menu inflated from igmap_acitivity.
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

}
