/*
 * Main screen built around a drawer layout. onCreate wires an ActionBarDrawerToggle to the layout
 * and styles the action bar. onPostCreate and onConfigurationChanged keep the toggle in step with
 * the drawer. The options menu either toggles the end drawer or starts a data version check.
 */
package com.pelnelix.iguide.parse;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.iguide.R;

public class IGMainActivity extends FragmentActivity {

	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parse_activity_main);
		setupDrawer();
		setupActionBar(this.getLayoutInflater());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void setupDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainContainer);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			// Both drawer callbacks set the same title and subtitle, so the bar text stays the
			// same whether the drawer is open or closed.
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(R.string.title);
				getActionBar().setSubtitle(R.string.subtitle);
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(R.string.title);
				getActionBar().setSubtitle(R.string.subtitle);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public void setupActionBar(LayoutInflater inflater) {
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);

		// Looks up the framework's home view and swaps its image for the share drawable.
		ImageView logo = (ImageView) findViewById(android.R.id.home);
		logo.setImageResource(R.drawable.share);

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.top_bar_background));

		getActionBar().setTitle(R.string.title);
		getActionBar().setSubtitle(R.string.subtitle);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restore makes the toggle's indicator match whether the drawer was left
		// open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The extra item opens the drawer at the end edge, or closes it if it is already open.
		if (item.getItemId() == R.id.extra) {
			if (!mDrawerLayout.isDrawerOpen(Gravity.END))

				mDrawerLayout.openDrawer(Gravity.END);
			else
				mDrawerLayout.closeDrawer(Gravity.END);

		} else if (item.getItemId() == R.id.downloadNow) {
			try {
				// Calls checkDataVersion with true. Any exception is only printed, and the item
				// still counts as handled.
				PIDataManager.sharedDataManager(this).checkDataVersion(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Other items, home included, go to the drawer toggle first and then to the
			// superclass.
			return mDrawerToggle.onOptionsItemSelected(item)
					|| super.onOptionsItemSelected(item);
		}
		return true;
	}

}
