/*
 * Shows a swipeable pager of trips, with drawers on both sides and broadcast hooks. Page 0 is an
 * intro fragment, and each later page is a category fragment for one trip. The trips come from the
 * shared data manager under "Trip". Both drawers are opened and closed only from code: through the
 * action bar home button, a menu item, or two registered broadcast actions. While the pager
 * scrolls, the audio of the current page is stopped. setupDrawer must run before onPostCreate and
 * onConfigurationChanged, because both use the toggle it creates.
 */
package com.pelnelix.northalabama;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.northalabama.data.NATrip;
import com.pelnelix.northalabama.fragments.ALCategoryFragment;
import com.pelnelix.northalabama.fragments.ALIntroFragment;

import java.util.ArrayList;

import org.json.JSONException;

public class ALMainActivity extends FragmentActivity {

	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	SectionsPagerAdapter mSectionsPagerAdapter;
	
    ViewPager mViewPager;
	
	ArrayList<IGWayPoint> waypoints;
	
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to come before setContentView, so the action bar is requested first,
		// hidden while the layout inflates, then shown again.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		
	    setContentView(R.layout.activity_main);
	    
	    getActionBar().show();
		
		setupDrawer();
		setup();
		setupActionBar();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.almain, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	public void setupDrawer(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainContainer);
		// Locked closed means the user cannot swipe either drawer open, but the openDrawer and
		// closeDrawer calls below still move them.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// The toggle links the action bar home icon to this layout. Its open and closed callbacks
		// are left empty.
		mDrawerToggle = new ActionBarDrawerToggle(
		ALMainActivity.this, //host Activity
		mDrawerLayout, //DrawerLayout  object
		R.drawable.ic_drawer, // nav drawer image to replace 'Up' caret
		R.string.drawer_open,//'open drawer'  description
		R.string.drawer_close) // 'close drawer' description
		{
			
		//Called when a drawer  has settled in a completely closed state
		public void onDrawerClosed(View view)
		{
		}
		
		//Called when a  drawer has settled in a completely open state
		public void onDrawerOpened(View drawerView)
		{
		}
		};
		//set the drawer toggle as the DrawerListener
		this.mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	public void setup(){

	    // The adapter reads the trip list in its constructor, so the data manager set up in
	    // NAApplication must already hold the trips.
	    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(),this);

	    // Set up the ViewPager with the sections adapter.
	    mViewPager = (ViewPager) findViewById(R.id.pager);
	    mViewPager.setAdapter(mSectionsPagerAdapter);
	    
	    
	    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            	// stop audio of the fragment currently shown
            	Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager+":"+mViewPager.getCurrentItem());
            			
            	// The check compares exact classes, so a subclass of either fragment would not
            	// have its audio stopped.
            	if (f.getClass() == ALIntroFragment.class){
            		ALIntroFragment fr = (ALIntroFragment)f;
            		fr.stopAudio();
            	}else{
            		if (f.getClass() == ALCategoryFragment.class){
            			ALCategoryFragment fr = (ALCategoryFragment)f;
            			fr.stopAudio();
            		}
            	}
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	// onPageScrolled fires again and again while dragging, so audio stops as soon as a
            	// swipe starts, not only when the scroll state changes.
            	Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager+":"+mViewPager.getCurrentItem());

            	if (f.getClass() == ALIntroFragment.class){
            		ALIntroFragment fr = (ALIntroFragment)f;
            		fr.stopAudio();
            	}else{
            		if (f.getClass() == ALCategoryFragment.class){
            			ALCategoryFragment fr = (ALCategoryFragment)f;
            			fr.stopAudio();
            		}
            	}
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
	    
	    IntentFilter intentFilter = new IntentFilter();
	    // Broadcasts of the Focus action go to MyReceiver, which only opens the end drawer.
	    intentFilter.addAction("com.pelnelix.NAlabama.Focus");
	 
	    MyReceiver myReceiver = new MyReceiver();
	    registerReceiver(myReceiver,intentFilter);
	    
	    IntentFilter intentFilterSelect = new IntentFilter();
	    // Broadcasts of the Select action go to FocusReceiver, which closes both drawers and moves
	    // the pager.
	    intentFilterSelect.addAction("com.pelnelix.NAlabama.Select");
	 
	    FocusReceiver myReceiver_focus = new FocusReceiver();
	    registerReceiver(myReceiver_focus,intentFilterSelect);
	    
	}
	
	public void setupActionBar(){
		
		// These calls show the logo and make the home icon clickable as an up control, so presses
		// arrive in onOptionsItemSelected as android.R.id.home.
		getActionBar().setDisplayUseLogoEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setTitle(R.string.title);
		getActionBar().setSubtitle(R.string.subtitle);
		getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.topbar)); 
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		
		//Sync the toggle state after onRestoreInstanceState has occurred. 
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// This forwards the new configuration so the toggle can refresh its drawer indicator.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// item1 toggles the end drawer. Before opening it, the start drawer is closed, so at most
		// one side is open.
		if(item.getItemId() == R.id.item1){

			if (mDrawerLayout.isDrawerOpen(Gravity.END)){
				mDrawerLayout.closeDrawer(Gravity.END);
				
			}else{
				mDrawerLayout.closeDrawer(Gravity.START);
				mDrawerLayout.openDrawer(Gravity.END);
				System.out.println("Jordan checking drawer clicked");
			}
		}
		
		// The home button mirrors item1 for the start drawer, closing the end drawer when the
		// start one opens.
		if(item.getItemId() == android.R.id.home){
			
			System.out.println("Jordan checking menu cllicked yes ");
			if (mDrawerLayout.isDrawerOpen(Gravity.START)){
				mDrawerLayout.closeDrawer(Gravity.START);
			}else{
				mDrawerLayout.openDrawer(Gravity.START);
				mDrawerLayout.closeDrawer(Gravity.END);
			}
		}
		
		//Pass  to ActionBarDrawerToggle if it returns
		//true, then it has handled the app  icon touch event
		if(mDrawerToggle.onOptionsItemSelected(item))
		{
			return  true;
		}
		return  super.onOptionsItemSelected(item);
	}

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are described by the trips list, and a fragment is built per position in getItem.
         */
        ArrayList<Fragment> fragments;
        ArrayList<NATrip> locations;

        Context context;
        
        public SectionsPagerAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            context = ctx;
            
            fragments = new ArrayList<Fragment>();
            
           
    		try {
    			// If the lookup throws, the error is printed and locations stays null.
    			locations = (ArrayList<NATrip>)PIDataManager.sharedDataManager(context).items.get("Trip");
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    		}catch(Exception e){
    			e.printStackTrace();
    		}

        }

        @Override
        public Fragment getItem(int position) {
        	
            Fragment fragment;
            
            // Positions are shifted by one past the intro. Position 3 maps to locations index 2,
            // the third trip.
            if (position == 0){
                fragment = new ALIntroFragment();
                
            }else{
                
            	NATrip loc = locations.get(position - 1);
            	// FragmentPagerAdapter calls getItem only when no fragment with that position's
            	// tag exists yet, so a fresh fragment is made once per page.
            	fragment = new ALCategoryFragment(loc,context);
            }
            
            return fragment;
        }

        @Override
        public int getCount() {
            // Show intro + number of trips 
            return locations.size()+1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            
            if (position == 0){
                // The intro page gets a fixed title, while trip pages take their titles from the
                // trip objects.
                title = "Road Trips";
            }else{
                NATrip loc = locations.get(position - 1);
                title = loc.getTitle();
            }
            return title;
        }
    }
    
    
    public class FocusReceiver extends BroadcastReceiver{
    	 
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	Bundle b = intent.getExtras();
        	
        	try{
        		// getInt gives 0 when the key is missing, which lands on the first trip. If the
        		// intent has no extras, the exception is swallowed and nothing changes.
        		int position = b.getInt("position");
        		
        		mDrawerLayout.closeDrawer(Gravity.START);
        		mDrawerLayout.closeDrawer(Gravity.END);
        		// page 0 is the intro, trips start at page 1
        		mViewPager.setCurrentItem(position+1);
        	}catch(Exception e){}
        }
    }
    
    
    class MyReceiver extends BroadcastReceiver {
         
        @Override 
         public void onReceive(Context context, Intent intent) {
             // Any broadcast of the registered action opens the end drawer, and the intent's
             // contents are ignored.
             mDrawerLayout.openDrawer(Gravity.END);
         }
     }
}
