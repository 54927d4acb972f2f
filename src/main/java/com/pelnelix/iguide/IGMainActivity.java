/*
 * Sets up the main screen around a DrawerLayout whose drawer sits on the end edge, opened and
 * closed from the extra action bar item. An ActionBarDrawerToggle is attached to the home icon.
 * setupActionBar sets the title and subtitle, and they are set again whenever the drawer settles
 * open or closed. onCreate calls setupDrawer, so the toggle exists before onPostCreate and
 * onConfigurationChanged use it. onCreateOptionsMenu drops the downloadNow item from the inflated
 * menu.
 */
package com.pelnelix.iguide;

import android.annotation.SuppressLint;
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

import java.util.Timer;
import java.util.TimerTask;

public class IGMainActivity extends FragmentActivity {
	
	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			this.setContentView(R.layout.activity_main);
			setupDrawer();
			setupActionBar(getLayoutInflater());
		}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		for (int i = 0; i < menu.size(); ++i) {
		    // This listener returns false, so the click still reaches onOptionsItemSelected, which
		    // toggles the drawer.
		    if (menu.getItem(i).getItemId() == R.id.extra) {
		    	// if we want to do something custom on clicking of the 'extra' quick action button we implement here
		    	menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		    		@Override
		    		public boolean onMenuItemClick(MenuItem item) {
		    			return false;
		    		}
		    	});
		    } else if(menu.getItem(i).getItemId() == R.id.downloadNow){
		    	// Removes downloadNow from the menu shown in the action bar.
		    	menu.removeItem(menu.getItem(i).getItemId());
		    }
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public void setupDrawer(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainContainer);
		// The drawable is the toggle's home icon, and the two strings describe the open and closed
		// states for accessibility.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {			
				IGMainActivity.this.getActionBar().setTitle(R.string.title);
				IGMainActivity.this.getActionBar().setSubtitle(R.string.subtitle);
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				IGMainActivity.this.getActionBar().setTitle(R.string.title);
				IGMainActivity.this.getActionBar().setSubtitle(R.string.subtitle);
			}
		};

		// Registering the toggle as the drawer listener is what makes the open and close callbacks
		// above run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	public void setupActionBar(LayoutInflater inflater){
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Replaces the image of the action bar's home view with the share drawable.
		ImageView logo = (ImageView)this.findViewById(android.R.id.home);
		logo.setImageResource(R.drawable.share);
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
		// Sync the toggle state after onRestoreInstanceState has occurred (for the orientation changes).
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can update its icon for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(item.getItemId() == R.id.extra){
			// Each tap on extra toggles the end drawer: it opens it when closed and closes it when
			// open.
			if(!mDrawerLayout.isDrawerOpen(Gravity.END))
				mDrawerLayout.openDrawer(Gravity.END);
			else
				mDrawerLayout.closeDrawer(Gravity.END);
			
		} else {
			if(item.getItemId() == R.id.downloadNow){
				// The version check runs on a Timer thread after 100 ms, away from the UI thread;
				// any exception is only printed.
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					 @Override
					 public void run() {
						try {
							PIDataManager.sharedDataManager(IGMainActivity.this).checkDataVersion(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
				   }
				}, 100);

			}
			
			// Pass the event to ActionBarDrawerToggle. If it returns true, then it has handled the app icon touch event.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
			} else
				result = super.onOptionsItemSelected(item);
		}
		// True when extra or the drawer toggle handled the item, otherwise the default handler's
		// answer.
		return result;
	}
	

}
