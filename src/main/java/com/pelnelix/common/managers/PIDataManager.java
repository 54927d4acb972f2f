/*
 * Keeps one process-wide manager that loads typed record lists from internal files or bundled
 * assets into an in-memory JSON map. It also checks a remote "Version" record against versions
 * saved in shared preferences and re-fetches the registered types when the data version rises.
 * sharedDataManagerWithTypes must run first: it creates the instance, registers the connectivity
 * receiver, initializes the Parse SDK and loads each type. sharedDataManager(context) then only
 * returns that instance. Downloads go downloadDataWithCompletion, then downloadObjects (writes
 * fileName.json), then loadObjects (parses and stores sorted objects under friendlyName), then a
 * DATA_LOADED broadcast per type; a shared static counter decides when the whole batch is done.
 * Version checks run in CheckVersionAsyncTask, whose result is handed to AlertDownLoadTask, which
 * calls back through onProceedWithDownload or onDownloadLater.
 */
package com.pelnelix.common.managers;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQuery.CachePolicy;
import com.pelnelix.common.parse.PICompletionHandler;
import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.common.parse.PITypeContainer;
import com.pelnelix.cvbplistreaderalt.PICSVReader;
import com.pelnelix.cvbplistreaderalt.PIPListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PIDataManager implements ProceedWithDownload {

    /**
     * The single instance, null until sharedDataManagerWithTypes runs; static methods, callbacks
     * and inner classes reach the shared state through it rather than through this.
     */
    static PIDataManager sharedDataManager = null;
    /**
     * Used for files, preferences, broadcasts and dialogs; every UI-thread post casts it to
     * Activity, so it must be an Activity whenever dialogs or progress updates are requested.
     */
    Context context;
    /**
     * Set only when an Application context was passed in; context is set in both cases.
     */
    Context appcontext;
    /**
     * Set true when initialization or the synchronous version check finds no connection; reset to
     * false when the instance is first built.
     */
    boolean parseInitializationSkipped;
    /**
     * Loaded from and saved to shared preferences under "AppVersion" and "DataVersion"; a value of
     * zero means nothing is stored yet, which makes the next version check download everything.
     */
    public float currentAppVersion, currentDataVersion;
    /**
     * Milliseconds of the last completed update, stored under "DateUpdated".
     */
    public long currentUpdateTime;

    /**
     * Spinner shown while an alerting version check runs; each showCheckVersionDialog call
     * replaces it.
     */
    ProgressDialog checkVersionDialog;
    /**
     * Created on the UI thread by downloadDataWithCompletion when showsDownloadActivity is set;
     * downloadObjects and the batch callbacks update it, so it must be created before they post to
     * it.
     */
    ProgressDialog barProgressDialog;

    /**
     * Gets this manager as its ProceedWithDownload callback, so the user's choice in its alert
     * comes back to onProceedWithDownload or onDownloadLater.
     */
    public AlertDownLoadTask alertDownLoadTask = new AlertDownLoadTask(this);

    /**
     * Set at initialization and again by the receiver on each connectivity change; the no-argument
     * checkDataVersion reads it instead of querying the system.
     */
    public static boolean isConnectedToInternet;

    /**
     * Maps each type's friendlyName to a sorted ArrayList of PIDataObject; the JSONObject serves
     * as a plain map and holds values that are not JSON.
     */
    public JSONObject items;

    public ArrayList<PITypeContainer> types;

    public Date dataLastUpdated;

    byte[] rawData;

    /**
     * Formats as abbreviated month, two-digit day and four-digit year in the default locale.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy");

    /**
     * When willUpload is true, loadObjects saves each parsed object to the server and rewrites the
     * type's JSON file. showsDownloadActivity controls the progress bar during downloads and is
     * the alert flag that didResume passes on.
     */
    public static boolean willUpload = false, showsDownloadActivity = false;

    /**
     * The alert flag of the check in progress; CheckVersionAsyncTask reads it to decide whether to
     * show dialogs.
     */
    public boolean showAlert = false;
    /**
     * Guard against overlapping checks. The no-argument checkDataVersion is the only code that
     * sets it true; the query paths clear it when they finish.
     */
    public static boolean isVersionCheckingRunning = false;

    PIConnectivityBroadcastReceiver receiver;

    /**
     * Counts types finished in the current downloadDataWithCompletion batch; it is reset at batch
     * start and compared with types.size() to detect the end.
     */
    static int completed = 0;

    /**
     * An Application context fills both context fields; any other context fills only context,
     * leaving appcontext null.
     */
    private PIDataManager(Context ctx) {
        if (ctx instanceof Application) {
            appcontext = ctx;
            context = ctx;
        } else {
            context = ctx;
        }

    }

    /**
     * Returns the instance, throwing if sharedDataManagerWithTypes has not run. It adopts the
     * given context only when the stored one is not an Activity and the new one is. Once an
     * Activity is stored, later contexts of any kind are ignored here. On adoption, a background
     * thread runs a silent version check and registerResume.
     */
    public static PIDataManager sharedDataManager(final Context context) throws Exception {
        if (sharedDataManager != null) {
            if(!(sharedDataManager.context instanceof  Activity) && context instanceof Activity) {
                sharedDataManager.context = context;
                Runnable r = new Runnable() {
                    public void run() {
                        if(sharedDataManager.context instanceof  Activity) {
                            // The check needs an Activity because it posts dialogs and toasts with
                            // runOnUiThread.
                            sharedDataManager.checkDataVersion(false);
                        }
                        sharedDataManager.registerResume();
                    }
                };

                Thread t = new Thread(r);
                t.start();
            }
            return sharedDataManager;
        } else {
            throw new Exception("Call method sharedDataManagerWithTypes: to initialize and register types");
        }
    }


    /**
     * The first call builds and initializes the instance. Later calls only replace the context and
     * ignore _types, so types and loaded items stay as first registered. The steps follow a fixed
     * order: stored versions, then connectivity, then items, then Parse class registration, then
     * local loads, then the version check.
     */
    public static void sharedDataManagerWithTypes(final Context ctx, ArrayList<PITypeContainer> _types) {
        if (sharedDataManager == null) {
            sharedDataManager = new PIDataManager(ctx);
            // Reads stored versions before any check compares remote values against them.
            sharedDataManager.loadVersion();

            sharedDataManager.receiver = PIConnectivityBroadcastReceiver.sharedReceiver(ctx);
            ConnectivityManager cm = (ConnectivityManager) sharedDataManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when an active network exists and is both available and connected.
            isConnectedToInternet = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            // Registers only when the shared receiver already held a different context. A receiver
            // created by the call above stores ctx itself, so in that case registerReceiver is not
            // reached here.
            if(sharedDataManager.receiver.context != ctx)
                sharedDataManager.context.registerReceiver(sharedDataManager.receiver, filter);

            // Must exist before loadObjects stores lists into it below.
            sharedDataManager.items = new JSONObject();
            sharedDataManager.types = _types;

            sharedDataManager.parseInitializationSkipped = false;

            // Class registration must precede loadObjects, because ParseObject.create(className)
            // there depends on it.
            sharedDataManager.initializeParseAndRegisterClasses();

            // Each type is loaded synchronously from local storage or assets, and a DATA_LOADED
            // broadcast follows each one that finds a source.
            for (final PITypeContainer container : _types) {
                sharedDataManager.loadObjects(container, new PICompletionHandler() {
                    public void run() {
                        sharedDataManager.sendBroadcastDataLoaded(container.cloudName);
                    }
                });
            }
            // As in sharedDataManager(context), the version check runs off the calling thread and
            // only when the context is an Activity.
            Runnable r = new Runnable() {
                public void run() {
                    if(sharedDataManager.context instanceof  Activity) {
                        sharedDataManager.checkDataVersion(false);
                    }
                    sharedDataManager.registerResume();
                }
            };

            Thread t = new Thread(r);
            t.start();

        } else {
            if(ctx instanceof  Application) {
                sharedDataManager.appcontext = ctx;
                sharedDataManager.context = ctx;
            } else {
                sharedDataManager.context = ctx;
            }
        }
    }

    public void registerResume() {
    }

    /**
     * Rechecks versions using showsDownloadActivity as the alert flag, so dialogs appear on resume
     * only when download activity is shown.
     */
    public void didResume() {
        sharedDataManager.checkDataVersion(showsDownloadActivity);
    }

    /**
     * Finds the type's data, parses it into row objects, builds a PIDataObject of
     * container.className for each, sorts them by "Order" and stores the list under friendlyName.
     * The handler runs only when a file or asset was found. A type with no source therefore never
     * calls back, and a downloadDataWithCompletion batch containing it never reaches its
     * completion count.
     */
    public void loadObjects(PITypeContainer container, PICompletionHandler handler) {

        ArrayList<JSONObject> tmpObjects = new ArrayList<JSONObject>();
        PIDataSourceType sourceType = PIDataSourceType.NONE;

        ArrayList<PIDataObject> array = new ArrayList<PIDataObject>();

        // Internal storage takes precedence in the order .xml, .csv, .json. For example, with both
        // name.csv and name.json present, the CSV is read even though downloadObjects writes
        // .json.
        File path = context.getFileStreamPath(container.fileName + ".xml");
        if (!path.exists()) {
            path = context.getFileStreamPath(container.fileName + ".csv");
            if (!path.exists()) {
                path = context.getFileStreamPath(container.fileName + ".json");
                System.out.println("Dev path " + path);
                if (path.exists())
                    sourceType = PIDataSourceType.JSON;
            } else {
            	sourceType = PIDataSourceType.CSV;
            }
        } else {
        	sourceType = PIDataSourceType.XML;
        }

        InputStream inputstream = null;
        
        // Asset fallback: the first matching name in the asset listing wins, whichever of the
        // three extensions it has.
        if (!path.exists()) {
            // Null path tells the later branches to read from the asset stream instead of a file.
            path = null;
            try {
                String[] assetNames = context.getAssets().list("");
                if(assetNames != null && assetNames.length > 0) {
                    for(String item : assetNames) {
                        if((container.fileName + ".csv").equals(item)) {
                            inputstream = context.getAssets().open(item);
                            sourceType = PIDataSourceType.CSV;
                            break;
                        } else if((container.fileName + ".xml").equals(item)) {
                            inputstream = context.getAssets().open(item);
                            sourceType = PIDataSourceType.XML;
                            break;
                        } else if((container.fileName + ".json").equals(item)) {
                            inputstream = context.getAssets().open(item);
                            sourceType = PIDataSourceType.JSON;
                            break;
                        }
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        if ((path != null && path.exists()) || inputstream != null) {

            // The first CSV row is the header and supplies the keys; every later row becomes one
            // JSONObject whose values are strings.
            if (sourceType == PIDataSourceType.CSV) {
                try {
                	PICSVReader reader = null;
                	if(path != null)
                		reader = new PICSVReader(new FileReader(path));
                	else
                		reader = new PICSVReader(new InputStreamReader(inputstream));
                	
                    String [] nextLine;
                    int j = 0;
                    ArrayList<String> keys = new ArrayList<String>();
                    while ((nextLine = reader.readNext()) != null) {
                        if (j == 0) {
                            for (int i = 0; i < nextLine.length; i++) {
                                String columnName = nextLine[i];
                                // A header whose second character is '-' loses its first two
                                // characters; for example, "s-Name" becomes the key "Name".
                                if (columnName.charAt(1) == '-') {
                                    columnName = columnName.substring(2);
                                }

                                keys.add(columnName);
                            }
                        } else {
                            JSONObject obj = new JSONObject();
                            // Values are matched to keys by column position.
                            for (int i = 0; i < nextLine.length; i++) {
                                try {
                                    obj.put(keys.get(i),nextLine[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            tmpObjects.add(obj);
                        }
                        j++;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(sourceType == PIDataSourceType.XML){
                try {
                    // The parser's root is taken as the list of entries; each entry later goes to
                    // loadWithArray, so each is treated as a list of JSONObjects.
                    PIPListParser parser = null;
                    if(path != null)
                    	parser = new PIPListParser(new FileInputStream(path));
                    else
                    	parser = new PIPListParser(inputstream);
                    tmpObjects = (ArrayList<JSONObject>) parser.root;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if(sourceType == PIDataSourceType.JSON){
                try {
                	InputStream is = null;
                	if(path != null)
                		is = new FileInputStream(path);
                	else
                		is = inputstream;
                	System.out.println("Dev json data " + path);
                	// The buffer is sized from available() and filled with one read before
                	// decoding as UTF-8.
                	int size = is.available();

                	byte[] buffer = new byte[size];

                	is.read(buffer);

                	is.close();

                	String json = new String(buffer, "UTF-8");
                	
                		// The top level must be a JSON array; any parse failure is caught below,
                		// tmpObjects stays empty and an empty list is stored.
                		JSONArray arr = new JSONArray(json);
                		ArrayList<Object> objs = new ArrayList<Object>();
                		
                		// Each entry is either an array of objects or a single object
                		for(int i = 0; i < arr.length(); i ++) {
                            try {
                			// getJSONArray throws for an object entry, and the catch then adds it
                			// as a single object. For example, [[{a},{b}], {c}] yields one list
                			// entry followed by one object entry.
                			JSONArray iarr = arr.getJSONArray(i);
                			ArrayList<JSONObject> entries = new ArrayList<JSONObject>();
                			
                			for(int j = 0; j < iarr.length(); j ++) {
                				entries.add(iarr.getJSONObject(j));
                			}
                			objs.add(entries);
                            } catch(Exception ex) {
                                JSONObject jobj = arr.getJSONObject(i);
                                objs.add(jobj);
                            }
                		}
                		
                    	// The double cast lets the mixed list travel through tmpObjects; elements
                    	// are told apart later by their runtime class.
                    	tmpObjects = (ArrayList<JSONObject>) (ArrayList) objs;
                	
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }


            if (tmpObjects != null) {
                for (Object fields : tmpObjects) {

                	// className must have been registered in initializeParseAndRegisterClasses and
                	// must map to a PIDataObject subclass, or this fails.
                	PIDataObject obj = ParseObject.create(container.className);

                    if(sourceType == PIDataSourceType.CSV) {
                    	obj.loadWithDictionary((JSONObject) fields);
                    } else if(sourceType == PIDataSourceType.XML) {
                    	obj.loadWithArray((ArrayList<JSONObject>) fields);
                    } else if(sourceType == PIDataSourceType.JSON) {
                    	// Exact class comparison, so only plain JSONObject and ArrayList entries
                    	// are loaded; anything else is added without data.
                    	if(fields.getClass() == JSONObject.class) {
                    		obj.loadWithDictionary((JSONObject) fields);
                    	} else if(fields.getClass() == ArrayList.class) {
                    		obj.loadWithArray((ArrayList<JSONObject>) fields);
                    	}
                    }

                    // When the static willUpload flag is set, each object is saved to Parse one by
                    // one on the calling thread. All objects' fields are then written back as one
                    // JSON array to fileName.json, the form downloadObjects writes.
                    if (willUpload) {
                        try {
                            obj.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    array.add(obj);

                }

                if (willUpload) {
                    FileOutputStream fos = null;
                    try {
                        fos = context.openFileOutput(container.fileName + ".json", Context.MODE_WORLD_READABLE);
                        JSONArray arr = new JSONArray();

                        for (PIDataObject obj : array) {
                            arr.put(obj.fields(context));
                        }
                        try {
                            fos.write(arr.toString().getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                try {
                    // Sorting happens before storing, and the put replaces any earlier list for
                    // this friendlyName.
                    Collections.sort(array, new PIDataObjectComparator());
                    sharedDataManager.items.put(container.friendlyName, array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (handler != null) {
                handler.run();
            }
        }
    }

    /**
     * Orders ascending by the integer "Order" field. For example, Order 3 against Order 1 gives 2,
     * so 3 sorts after 1. An object lacking the key compares equal to everything, so lists mixing
     * both kinds keep no defined overall order.
     */
    public class PIDataObjectComparator implements Comparator<PIDataObject> {
        @Override
        public int compare(PIDataObject lhs, PIDataObject rhs) {
            if(lhs.containsKey("Order") && rhs.containsKey("Order"))
            {
                return lhs.getInt("Order") - rhs.getInt("Order");
            } else
            {
                return 0;
            }
        }
    }

    /**
     * Registers PIDataObject and each type's class first, since loading needs these even offline.
     * With a connection, it then initializes Parse with the application_id and client_key from
     * PIInfoManager, saves the installation tagged with the package name and records an app open.
     * Any failure there is printed, not thrown.
     */
    public void initializeParseAndRegisterClasses() {
        ParseObject.registerSubclass(PIDataObject.class);
        for (PITypeContainer container : sharedDataManager.types) {
            ParseObject.registerSubclass(container.className);
        }

        // Uses the system's network list rather than the static flag; offline, Parse.initialize is
        // skipped and only the flag is set.
        if (CheckIsConnectedToInternet(sharedDataManager.context)) {
            try {
                Parse.initialize(context, PIInfoManager.sharedInfoManager(context).info.getString("application_id"), PIInfoManager.sharedInfoManager(context).info.getString("client_key"));
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                try {
                    installation.put("appIdentifier", context.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                installation.saveInBackground();
                /* Track statistics around application open */
                ParseAnalytics.trackAppOpened(((Activity)context).getIntent());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            sharedDataManager.parseInitializationSkipped = true;
        }

    }
    
    /**
     * Reads values only when both version keys exist. Otherwise the fields keep their zero
     * defaults, which makes the next check download.
     */
    public void loadVersion() {
    	SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        if (settings.contains("AppVersion") && settings.contains("DataVersion")) {
            this.currentAppVersion = settings.getFloat("AppVersion", 1);
            this.currentDataVersion = settings.getFloat("DataVersion", 0);
            this.currentUpdateTime = settings.getLong("DateUpdated", 0);            
        }
    	
    }

    /**
     * Blocking version check on the calling thread. It compares stored and remote versions
     * directly and then downloads or reloads. For example, with stored 1.0/2.0, a remote 1.0/3.0
     * downloads and saves, while a remote 2.0/3.0 only reloads local data because the app version
     * differs. It does nothing when offline or when a check is already flagged as running.
     */
    public void checkDataVersion() {
    	if(PIDataManager.isConnectedToInternet) {
	        if(!PIDataManager.isVersionCheckingRunning) {
	        	PIDataManager.isVersionCheckingRunning = true;
		        Log.d("Commons", "Checking Data and App Versions");
		        final ParseQuery<ParseObject> query = ParseQuery.getQuery("Version");
		        // Only the first "Version" row is used.
		        query.setLimit(1);
		        try {
		        	
		        	List<ParseObject> result = query.find();
		        	
		        	// Cleared as soon as the query returns, before any download, so another check
		        	// may start during a long download.
		        	PIDataManager.isVersionCheckingRunning = false;

		        	// An empty result leaves data and stored versions untouched.
		        	if (result.size() > 0) {
    					ParseObject obj = result.get(0);
    					final float appVersion = obj.getNumber("AppVersion").floatValue();
    					final float dataVersion = obj.getNumber("DataVersion").floatValue();
    					
    					try
    					{
	    					// Either stored version at zero means nothing is stored yet, so a full
	    					// download follows.
	    					if(this.currentAppVersion > 0 && this.currentDataVersion > 0) {
		    					if (appVersion == this.currentAppVersion && dataVersion > this.currentDataVersion) {
		    							downloadDataWithCompletion(CachePolicy.NETWORK_ELSE_CACHE,
		    							    new PICompletionHandler() {	    									
		    							        public void run() {
		    							        	updateVersion(appVersion,dataVersion,Calendar.getInstance().getTimeInMillis());		    							        	
		    							        }
		    							    });
		    					} else {
		    		                    for(final PITypeContainer container : this.types) {
		    		                        sharedDataManager.loadObjects(container, new PICompletionHandler() {
										           public void run() {
										        	   sharedDataManager.sendBroadcastDataLoaded(container.cloudName);
										           }

										        });
		    		                    }
		    					}
	    					} else {
	    						// The stored versions are saved only in the completion handler,
	    						// and that handler runs only after every type in the batch has
	    						// loaded.
	    						downloadDataWithCompletion(CachePolicy.NETWORK_ELSE_CACHE,
	    							    new PICompletionHandler() {	    									
	    							        public void run() {
	    							        	updateVersion(appVersion,dataVersion,Calendar.getInstance().getTimeInMillis());
	    							        }
	    							    });	
	    						
	    					}
    					} catch (Exception ex) {
    						downloadDataWithCompletion(CachePolicy.NETWORK_ELSE_CACHE,
								    new PICompletionHandler() {	    									
								        public void run() {
								        	updateVersion(appVersion,dataVersion,Calendar.getInstance().getTimeInMillis());
								        }
								    });	
    					}

    		        }

		        } catch (ParseException e) {
		            e.printStackTrace();
		            // After a failed query, cached query results are cleared and the guard is
		            // released.
		            ParseQuery.clearAllCachedResults();
		            PIDataManager.isVersionCheckingRunning = false;
		        }
		        
	        }
        } else {
        	sharedDataManager.parseInitializationSkipped = true;
        }

    }

    /**
     * Asynchronous check through CheckVersionAsyncTask. A silent check always starts; an alerting
     * one is skipped while the guard flag is set. Offline, an alerting call shows a toast and a
     * silent one does nothing.
     */
    public void checkDataVersion(final boolean showAlert) {

        if(CheckIsConnectedToInternet(sharedDataManager.context)) {

            if(!showAlert || !isVersionCheckingRunning) {

                // Stored on the shared instance because the task's callbacks read it there, not
                // from their argument.
                sharedDataManager.showAlert = showAlert;
                CheckVersionAsyncTask checkVersionAsyncTask = new CheckVersionAsyncTask();
                checkVersionAsyncTask.execute(showAlert);

            }

        } else {

            if(showAlert) {
                ((Activity)sharedDataManager.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(PIDataManager.sharedDataManager.context,"Internet unavailable",Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }


    }

    /**
     * Blocking download of up to 1000 rows of cloudName using the given cache policy. Each row is
     * fetched if needed, and the fields(context) of each row go into a JSON array written to
     * fileName.json. If the query fails, objects stays empty and the file is rewritten as "[]"
     * before the handler runs. A fetch that fails leaves that row out of the file.
     */
    public void downloadObjects(final PITypeContainer container, CachePolicy policy, final PICompletionHandler completionHandler) {

        ParseQuery<PIDataObject> query = ParseQuery.getQuery(container.cloudName);
        query.setCachePolicy(policy);
        query.setLimit(1000);

        ParseQuery<PIDataObject> pquery = ParseQuery.getQuery(container.cloudName);
        pquery.setCachePolicy(policy);

        List<ParseQuery<PIDataObject>> lp = new ArrayList<ParseQuery<PIDataObject>>();
        lp.add(pquery);
        ParseQuery.or(lp);

        try {
            query.count();
        } catch (ParseException e2) {
            e2.printStackTrace();
        }

        List<PIDataObject> objects = new ArrayList<PIDataObject>();
        List<PIDataObject> existobjects = new ArrayList<PIDataObject>();
        try {
        	// Reads the type's current list; when friendlyName is absent, get throws, the
        	// exception is printed and existobjects keeps its empty list.
        	existobjects = (List<PIDataObject>) sharedDataManager.items.get(container.friendlyName);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
        try {
        	objects = query.find();

        	for(int i = 0; i < objects.size(); i ++) {
        		for(int j = 0; j < existobjects.size(); j ++) {
        			PIDataObject obj = objects.get(i);
        			PIDataObject eobj = existobjects.get(j);
        			obj.getObjectId().equalsIgnoreCase(eobj.getObjectId());
        		}
        	}
        	

        } catch (ParseException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}

        // Sets the progress bar maximum to the number of rows returned.
        final int totalCount = objects.size();

        if(showsDownloadActivity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    barProgressDialog.setProgress(0);
                    barProgressDialog.setMax(totalCount);
                }
            });
        }

        FileOutputStream fos = null;
        try {

        	JSONArray arr = new JSONArray();
            // Starts at 1 so the bar shows 1 after the first fetched row; failed fetches do not
            // advance it.
            int downloaded = 1;

            for (int ii=0;ii<objects.size();ii++) {
            	
                PIDataObject object =  objects.get(ii);
                try {
                	object = object.fetchIfNeeded();
                	arr.put(object.fields(sharedDataManager.context));

                    final int progress = downloaded;
                    if(showsDownloadActivity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                barProgressDialog.setProgress(progress);
                            }
                        });
                    }
                    downloaded++;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Written privately as .json only, so loadObjects reads it only when no .xml or
                // .csv of the same name exists in internal storage.
                fos = sharedDataManager.context.openFileOutput(container.fileName + ".json", Context.MODE_PRIVATE);
                fos.write(arr.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            try {
                if(fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (completionHandler != null) {
            completionHandler.run();
        }

    }

    /**
     * Runs one batch over all types on the calling thread. Each type not in the "Downloaded" set
     * is downloaded and then loaded; marked types are only loaded. A shared counter calls
     * completionHandler once the number of finished loads equals the number of types. For example,
     * with three types and one marked, two download-and-load passes and one load pass run, and the
     * third completion clears the set, hides the bar and runs the handler. completionHandler is
     * called without a null check, so callers must pass one.
     */
    public void downloadDataWithCompletion(CachePolicy policy, final PICompletionHandler completionHandler) {

        // Static and reset here, so overlapping batches share the same counter.
        completed = 0;

        // runOnUiThread runs immediately when already on the UI thread and otherwise queues the
        // call, so the later progress posts run after the dialog exists.
        if(showsDownloadActivity && sharedDataManager.context != null) {

            ((Activity) sharedDataManager.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    barProgressDialog = new ProgressDialog(sharedDataManager.context);
                    barProgressDialog.setTitle("Downloading");
                    barProgressDialog.setMessage("Download in progress ...");
                    barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    barProgressDialog.show();
                    barProgressDialog.setCanceledOnTouchOutside(false);
                    barProgressDialog.setCancelable(false);

                }
            });

            
        }

        for (final PITypeContainer container : sharedDataManager.types) {

            if(showsDownloadActivity && sharedDataManager.context != null) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barProgressDialog.setTitle("Downloading");
                        barProgressDialog.setMessage("Downloading " + container.friendlyName);
                    }
                });
            }

        
            // Types recorded in the "Downloaded" set are only reloaded from local files. The set
            // is cleared when the last type has finished, whichever branch it took.
            if (!isDownloaded(container.cloudName)) {
                sharedDataManager.downloadObjects(container, policy, new PICompletionHandler() {
                    @Override
                    public void run() {

                        // The type is marked before its load. If a batch stops before
                        // clearDownloads, the next batch reloads the marked types from local files
                        // instead of downloading them again.
                        downloaded(container.cloudName);
                        
                        if(showsDownloadActivity && sharedDataManager.context != null) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    barProgressDialog.setTitle("Loading");
                                    barProgressDialog.setMessage("Loading " + container.friendlyName);
                                }

                            });

                        }

                        sharedDataManager.loadObjects(container, new PICompletionHandler() {
                            @Override
                            public void run() {

                                completed++;

                                sharedDataManager.sendBroadcastDataLoaded(container.cloudName);

                                // Reached only after every type's load handler has run; types with
                                // no local source never count.
                                if (completed == sharedDataManager.types.size()) {

                                    clearDownloads();

                                    if(showsDownloadActivity && sharedDataManager.context != null) {
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                barProgressDialog.hide();
                                            }
                                        });
                                    }

                                    completionHandler.run();
                                }
                            }

                        });

                    }

                });
            } else {

                sharedDataManager.loadObjects(container, new PICompletionHandler() {
                    @Override
                    public void run() {

                        completed++;

                        sharedDataManager.sendBroadcastDataLoaded(container.cloudName);

                        if (completed == sharedDataManager.types.size()) {

                            clearDownloads();

                            if(showsDownloadActivity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        barProgressDialog.hide();
                                    }
                                });
                            }

                            completionHandler.run();
                        }
                    }

                });

            }
        }

    }

    /**
     * Groups objects by the string value of _field into lists keyed by that value, each sorted by
     * "Order". Objects with an empty value are dropped, because an empty value never starts a
     * group. For example, values "A", "B", "A", "" give {"A":[1st,3rd], "B":[2nd]}. Any failure
     * outside the inner catches returns an empty object.
     */
    public JSONObject groupedObjectsByField(ArrayList<? extends PIDataObject> _objects, String _field)
    {
        JSONObject groupedObjects;

        try {
            groupedObjects = new JSONObject();
            String fieldValue;
            for(int i = 0; i < _objects.size();i++) {
                PIDataObject obj = _objects.get(i);
                fieldValue = "";

                Exception fieldError = null;

                try {
                    fieldValue = obj.getString(_field);
                } catch (Exception e) {
                    fieldError = e;
                }

                if(fieldError != null) {
                    fieldError.printStackTrace();
                }

                ArrayList<PIDataObject> group = null;
                try {
                    // The first time a value appears, get throws; the exception is printed and
                    // group stays null, which leads to a new group below.
                    group = (ArrayList<PIDataObject>)groupedObjects.get(fieldValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(group != null) {
                    group.add(obj);

                    groupedObjects.put(fieldValue, group);
                } else {
                    if (fieldValue.length() > 0) {
                        ArrayList<PIDataObject> newGroup = new ArrayList<PIDataObject>();
                        newGroup.add(obj);

                        groupedObjects.put(fieldValue, newGroup);
                    }
                }
            }
            // Each group is sorted once all objects are placed.
            Iterator<String> iter = groupedObjects.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                ArrayList<PIDataObject> group = (ArrayList<PIDataObject>)groupedObjects.get(key);
                Collections.sort(group, new PIDataObjectComparator());
            }
        } catch (Exception e) {
            groupedObjects = new JSONObject();
        }

        return groupedObjects;

    }

    /**
     * Returns, in the original order, the objects whose field equals value ignoring case; for
     * example, "abc" matches "ABC".
     */
    public ArrayList<? extends PIDataObject> filteredObjects(ArrayList<? extends PIDataObject> objects, String field, String value) {
        ArrayList<PIDataObject> filteredObjects = new ArrayList<PIDataObject>();

        System.out.println("Dev trip data " + objects.size());
        Iterator<? extends PIDataObject> itr = objects.iterator();
        while(itr.hasNext()) {
            PIDataObject object = itr.next();
            System.out.println("Dev trip data " + object.getString(field));
            if(object.getString(field).compareToIgnoreCase(value) == 0)
                filteredObjects.add(object);
        }

        return filteredObjects;
    }


    /**
     * Broadcasts the action package name plus ".DATA_LOADED", with the cloud name in the "Class"
     * extra; receivers tell types apart by that extra.
     */
    public void sendBroadcastDataLoaded(String cname) {

        //Send update notification
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".DATA_LOADED");
        intent.putExtra("Class", cname);
        context.sendBroadcast(intent);

    }

    /**
     * Checks only the active network, unlike CheckIsConnectedToInternet, which scans all networks.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnected())
            return true;

        return false;
    }

    /**
     * Blocking name lookup; returns false only for UnknownHostException, and any other exception
     * propagates.
     */
    public boolean isResolvable(String hostname) {
        boolean resolvable = false;
        try {
            InetAddress.getByName(hostname);
            resolvable = true;
        } catch (UnknownHostException e) {
        }

        return resolvable;
    }

    /**
     * Saves the versions only when both stored values are below 1. For example, stored 0/0 is
     * replaced, while a stored app version of 1.0 blocks the update.
     */
    public void tryUpdateVersion(float appVersion, float dataVersion, long updateTimeInMillis) {

        if ((currentAppVersion < 1) && (currentDataVersion < 1))
            updateVersion(appVersion, dataVersion, updateTimeInMillis);

    }

    /**
     * Updates the in-memory versions, persists all three values synchronously with commit, then
     * dismisses the progress bar if one was created.
     */
    public void updateVersion(float appVersion, float dataVersion, long updateTimeInMillis) {


        currentAppVersion = appVersion;
        currentDataVersion = dataVersion;
        currentUpdateTime = updateTimeInMillis;

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("AppVersion", currentAppVersion );
        editor.putFloat("DataVersion", currentDataVersion );
        editor.putLong("DateUpdated", currentUpdateTime );

        editor.commit();
        if (barProgressDialog != null) {
            barProgressDialog.dismiss();
        }
    }

    /**
     * Stores an empty set, so the next batch downloads every type.
     */
    public void clearDownloads() {

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("Downloaded", new HashSet<String>());
        editor.commit();

    }

    public boolean isDownloaded(String listing) {

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        HashSet<String> downloaded = (HashSet<String>)settings.getStringSet("Downloaded", new HashSet<String>());
        return downloaded.contains(listing);
    }

    /**
     * Adds the cloud name to the stored set; a name already present leaves the set unchanged, and
     * the commit is still made.
     */
    public void downloaded(String listing) {

    	SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    	HashSet<String> downloaded = (HashSet<String>)settings.getStringSet("Downloaded", new HashSet<String>());
        SharedPreferences.Editor editor = settings.edit();
        
        if (downloaded.contains(listing)) {
          //already downloaded
        } else {
          downloaded.add(listing);
          editor.putStringSet("Downloaded", downloaded);
        }
        
        editor.commit();     
    }



    /**
     * Process-wide receiver. On each connectivity change it updates the manager's static flag and
     * re-broadcasts the state as package name plus ".ConnectivityIntent" with the boolean
     * "isConnected" extra.
     */
    public static class PIConnectivityBroadcastReceiver extends BroadcastReceiver {

        public Context context;

        static PIConnectivityBroadcastReceiver sharedReceiver = null;

        private PIConnectivityBroadcastReceiver() {

        }

        /**
         * The first caller's context is kept; later calls return the same receiver unchanged.
         */
        public static PIConnectivityBroadcastReceiver sharedReceiver(Context ctx) {
            if (sharedReceiver == null) {
                sharedReceiver = new PIConnectivityBroadcastReceiver();
                sharedReceiver.context = ctx;
            }
            return sharedReceiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Same rule as at initialization: an active network that is available and connected.
            isConnectedToInternet = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
            
            Intent connectivityIntent = new Intent();
            connectivityIntent.setAction(context.getPackageName() + ".ConnectivityIntent");
            connectivityIntent.putExtra("isConnected", isConnectedToInternet);
            context.sendBroadcast(connectivityIntent);
        }
    }


    /**
     * Unregisters the receiver from the shared instance's current context; anything thrown,
     * including by super.finalize, is printed.
     */
    @Override
    public void finalize() {

        try {
            sharedDataManager.context.unregisterReceiver(receiver);
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called by AlertDownLoadTask when the user agrees to download. It runs a full batch and saves
     * the remote versions with the current time once every type has loaded.
     */
    @Override
    public void onProceedWithDownload(final float appVersion,final float dataVersion) {

        sharedDataManager.downloadDataWithCompletion(CachePolicy.NETWORK_ELSE_CACHE,
                new PICompletionHandler() {	    									
                    public void run() {

                        PIDataManager.this.updateVersion(appVersion,dataVersion,Calendar.getInstance().getTimeInMillis());


                    }
                });
    }

    /**
     * onPreExecute shows the spinner when alerting; doInBackground queries "Version" and returns
     * [app, data] or an empty list; onPostExecute, on the UI thread, chooses between a download
     * prompt and a local reload.
     */
    public class CheckVersionAsyncTask extends AsyncTask<Boolean, Void, ArrayList<Float>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(sharedDataManager.showAlert) {
                ((Activity) sharedDataManager.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showCheckVersionDialog();

                    }
                });

            }
        }


        @Override
        protected ArrayList<Float> doInBackground(Boolean... params) {

            ArrayList<Float> versionResult = new ArrayList<Float>();

            final ParseQuery<ParseObject> query = ParseQuery.getQuery("Version");

            try {

                // Initialization runs on every check, so a Parse setup skipped offline at startup
                // is tried again here.
                sharedDataManager.initializeParseAndRegisterClasses();

                List<ParseObject> result = query.find();

                if (result.size() > 0) {
                    ParseObject obj = result.get(0);
                    final float appVersion = obj.getNumber("AppVersion").floatValue();
                    final float dataVersion = obj.getNumber("DataVersion").floatValue();

                    versionResult.add(appVersion);
                    versionResult.add(dataVersion);

                    // Clears the shared guard, which this task never sets; an empty result leaves
                    // it unchanged.
                    PIDataManager.isVersionCheckingRunning = false;

                }

            } catch (ParseException e) {

                e.printStackTrace();
                ParseQuery.clearAllCachedResults();

                PIDataManager.isVersionCheckingRunning = false;

            }

            // An empty list means no version is known, and onPostExecute then only hides the
            // spinner.
            return versionResult;
        }


        @Override
        protected void onPostExecute(ArrayList<Float> result) {
            super.onPostExecute(result);

            hideCheckVersionProgressDialog();

            if (result.size() > 0) {

                final float appVersion = result.get(0);
                final float dataVersion = result.get(1);
                try
                {
                    // Same decision as the blocking check, except that downloads wait for the user
                    // through AlertDownLoadTask. For example, stored 1.0/2.0 with remote 1.0/3.0
                    // prompts, while remote 2.0/2.0 shows the app-update dialog and reloads local
                    // data.
                    if(currentAppVersion > 0 && currentDataVersion > 0) {
                        if (appVersion == currentAppVersion && dataVersion > currentDataVersion) {

                            alertDownLoadTask.showAlertForDownload(sharedDataManager.context,sharedDataManager.showAlert,sharedDataManager,appVersion,dataVersion);

                        } else {

                            AlertDownLoadTask.showAppUpdateToDialog(sharedDataManager.context,sharedDataManager.showAlert);

                            // onPostExecute runs on the UI thread, so these local loads and their
                            // broadcasts happen there.
                            for(final PITypeContainer container : types) {
                                sharedDataManager.loadObjects(container, new PICompletionHandler() {
                                    public void run() {
                                        sharedDataManager.sendBroadcastDataLoaded(container.cloudName);
                                    }

                                });
                            }

                        }
                    } else {

                        alertDownLoadTask.showAlertForDownload(sharedDataManager.context,sharedDataManager.showAlert, sharedDataManager, appVersion, dataVersion);
                    }

                } catch (Exception ex) {

                    alertDownLoadTask.showAlertForDownload(sharedDataManager.context,sharedDataManager.showAlert,sharedDataManager,appVersion,dataVersion);

                }

            }

        }
    }

    public void hideCheckVersionProgressDialog(){
        if(checkVersionDialog != null) {
            checkVersionDialog.dismiss();
        }
    }

    /**
     * The back key can cancel the dialog, but a touch outside it cannot; runCheckDialog shows it
     * on the UI thread.
     */
    public ProgressDialog showCheckVersionDialog() {
        // Each call replaces the stored dialog, so hideCheckVersionProgressDialog dismisses only
        // the most recent one.
        checkVersionDialog = new ProgressDialog(sharedDataManager.context);
        checkVersionDialog.setCanceledOnTouchOutside(false);
        checkVersionDialog.setCancelable(true);
        checkVersionDialog.setMessage("Checking Version");

        runCheckDialog(true);

        return checkVersionDialog;
    }

    /**
     * Posts the show to the UI thread only when asked and a context exists; the context must be an
     * Activity.
     */
    public void runCheckDialog(final boolean showCheckDialog){
        if(showCheckDialog && sharedDataManager.context != null) {
            ((Activity) sharedDataManager.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(checkVersionDialog != null) {
                        checkVersionDialog.show();
                    }

                }
            });
        }

    }


    /**
     * Returns true as soon as any known network reports CONNECTED, even if it is not the active
     * one; returns false when the service or list is unavailable.
     */
    public static boolean CheckIsConnectedToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDownloadLater() {

        // Called by AlertDownLoadTask when the user postpones the download; nothing is downloaded
        // and stored versions stay as they are.
        AlertDownLoadTask.showLaterAlertDialog(context);
    }

    /**
     * Writes data, encoded with the platform default charset, to a file at the root of external
     * storage, deleting any existing file of that name first. Exceptions are logged, not thrown.
     */
    public static void writeToExternalStorage(String filename, String data) {

        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        try {
            File dir = new File(fullPath);
            if(!dir.exists()){
                dir.mkdirs();
            }

            File file = new File(fullPath, filename);
            System.out.println("Dev data check " + fullPath + " " + filename);
		    if(file.exists())
		    	file.delete();
            file.createNewFile();
            OutputStream fOut = new FileOutputStream(file);
            fOut.write(data.getBytes());
            fOut.flush();
            fOut.close();
            Log.d("SampleCo", "Write operation completed");

        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
        }
    }
}
