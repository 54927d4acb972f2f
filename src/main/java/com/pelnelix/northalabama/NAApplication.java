/*
 * Prepares the app's data when the process starts. It first copies the bundled JSON assets into
 * the files directory if the stored data version is missing or below 2.6, recording the versions
 * in shared preferences. It then keeps a static application context and registers type containers
 * with the shared PIDataManager. Each container pairs a data class with its entity names. Finally
 * it asks the manager to try a version update. The copy runs first, so the JSON files are in place
 * before the manager is set up.
 */
package com.pelnelix.northalabama;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.common.parse.PITypeContainer;
import com.pelnelix.iguide.data.parse.IGWayPoint;
import com.pelnelix.northalabama.data.NAContact;
import com.pelnelix.northalabama.data.NAEat;
import com.pelnelix.northalabama.data.NAEvent;
import com.pelnelix.northalabama.data.NAInfo;
import com.pelnelix.northalabama.data.NAPlay;
import com.pelnelix.northalabama.data.NAStay;
import com.pelnelix.northalabama.data.NATrip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class NAApplication extends Application {
    Context appContext;
	
	/**
	 * Set during onCreate, so getAppContext returns null if called before the application is
	 * created.
	 */
	private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        doInitialOperation();
        NAApplication.context = getApplicationContext();
        PIDataManager.showsDownloadActivity = false;

        // Supply type factories to link transfer entity containers with object instances
        
        final PITypeContainer waypoint = new PITypeContainer(IGWayPoint.class,"WayPoint","waypoint","");
        // ALMainActivity reads its trips from the manager's items under "Trip", the name given in
        // the trips container.
        final PITypeContainer stay = new PITypeContainer(NAStay.class,"Stay", "stays", "Stay");
        final PITypeContainer eat = new PITypeContainer(NAEat.class,"Eat", "eats", "Eat");
        final PITypeContainer play = new PITypeContainer(NAPlay.class,"Play", "plays", "Play");
        final PITypeContainer events = new PITypeContainer(NAEvent.class,"Event", "events", "Events");
        final PITypeContainer infos = new PITypeContainer(NAInfo.class,"Info", "infos", "Info");
        final PITypeContainer trips = new PITypeContainer(NATrip.class,"Trip", "trips", "Trip");
        final PITypeContainer contacts = new PITypeContainer(NAContact.class,"Contact", "contacts", "Contact");
        // The list is filled in an instance initializer of an anonymous subclass, so the
        // containers keep the order they are added in.
        ArrayList<PITypeContainer> containers = new ArrayList<PITypeContainer>() {
			{
                add(waypoint);
                add(stay);
                add(eat);
                add(play);
                add(events);
                add(infos);
                add(trips);
                add(contacts);
            }
        };
        // The containers are registered first, so the instance fetched on the next line already
        // knows these types.
        PIDataManager.sharedDataManagerWithTypes(this.getApplicationContext(), containers);
        try {
			// It passes the same app version, data version and update stamp that
			// doInitialOperation writes. Any exception is printed and startup continues.
			PIDataManager.sharedDataManager(this.getApplicationContext()).tryUpdateVersion(1.0f, 2.6f, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static Context getAppContext() {
        return NAApplication.context;
    }
    
    public void doInitialOperation(){
	    // Preferences are kept in a private file named after the package.
	    SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);	
	    
	    //for 2.6 (>2.5)
	    if (settings.contains("DataVersion")){
	    	
	    	System.out.println("jordan current location check " + settings.getFloat("DataVersion", 0));
	    	
	    	// A stored 2.5 triggers a new copy and rewrite, while 2.6 or higher leaves the files
	    	// and preferences as they are.
	    	if (settings.getFloat("DataVersion", 0) < 2.6f){
	    		this.copyInitialData_new();

	    	    // commit writes the three values synchronously, so the next launch sees
	    	    // DataVersion 2.6 and skips the copy.
	    	    SharedPreferences settings_new = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);	
			    SharedPreferences.Editor editor = settings_new.edit();
			    editor.putFloat("AppVersion", 1.0f);
			    editor.putFloat("DataVersion", 2.6f);
			    editor.putLong("DateUpdated", 0);
			    editor.commit();
	    		
	    	}
	    }else{
	    	// A missing DataVersion key is treated as a first run, so the assets are always
	    	// copied.
	    	this.copyInitialData_new();

		    SharedPreferences settings_new = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);	
		    SharedPreferences.Editor editor = settings_new.edit();
		    editor.putFloat("AppVersion", 1.0f);
		    editor.putFloat("DataVersion", 2.6f);
		    editor.putLong("DateUpdated", 0);
		    editor.commit();
	    	
	    }
	}
    
    // Copy the bundled json assets into the app's files directory
    private void copyInitialData_new() {
    	AssetManager assetManager = getAssets();

    	   String[] files = null;
    	   try {
    	        // Listing "" returns the names at the root of the assets folder.
    	        files = assetManager.list("");
    	   } catch (IOException e) {
	            Log.e("tag", "Failed to get asset file list.", e);
    	   }
    	   for(String filename : files) {
    		 // Only names ending in json are copied, for example a name like trips.json. Other
    		 // assets are skipped.
    		 if (filename.endsWith("json")){

    	        getFileStreamPath(filename);

    	        InputStream in = null;
    	        OutputStream out = null;
    	        try {
	              in = assetManager.open(filename);
	              
	              // FileOutputStream truncates any existing file of the same name, so older copies
	              // are overwritten.
	              File outFile = new File(getFilesDir(), filename);
	              out = new FileOutputStream(outFile);
	              copyFile(in, out);
	              in.close();
	              in = null;
	              out.flush();
	              out.close();
	              out = null;
    	        } catch(IOException e) {
	              // A failed file is logged and the loop moves on to the next asset.
	              Log.e("tag", "Failed to copy asset file: " + filename, e);
    	        }      
    		 }
    	   }
    }
    
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Only the count actually read is written, so a 2500-byte file is copied as 1024, 1024 and
        // 452 bytes. The caller closes both streams.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    

}
