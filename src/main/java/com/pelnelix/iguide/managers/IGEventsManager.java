package com.pelnelix.iguide.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.pelnelix.iguide.callbacks.OnEventsLoaded;
import com.pelnelix.iguide.data.IGEvent;
import com.pelnelix.iguide.data.parse.SerializableHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Process-wide singleton that loads events in the background and hands them to eventsCallback.
 */
public class IGEventsManager
{
	public static IGEventsManager sharedEventsManager;
	
	public static ArrayList<String> months = new ArrayList<String>(Arrays.asList("January","February","March","April","May","June","July","August","September","October","November","December"));
	public IGEventsProvider eventsProvider;
		
	public OnEventsLoaded eventsCallback;
	public ArrayList<IGEvent> events;
	
	Context context;
	
	private IGEventsManager(Context ctx)
	{
		context = ctx;
	}
	
	/**
	 * The provider is applied when this call creates the instance, or when the instance has none
	 * yet (made by the factory below); otherwise the existing one is kept and this one ignored.
	 */
	public static IGEventsManager sharedEventsManager(Context context,IGEventsProvider eventsProvider)
	{
		if (sharedEventsManager == null)
		{
			sharedEventsManager = new IGEventsManager(context);
		}
		if (sharedEventsManager.eventsProvider == null)
		{
			sharedEventsManager.eventsProvider = eventsProvider;
		}
		return sharedEventsManager;
	}
	
	public static IGEventsManager sharedEventsManager(Context context)
	{
		if (sharedEventsManager == null)
		{
			sharedEventsManager = new IGEventsManager(context);
			sharedEventsManager.initialize();
			sharedEventsManager.loadCalendarEventsOfPage(0);
		}
		return sharedEventsManager;
	}
	
	public void loadCalendarEventsOfPage(int page)
	{
		// Every call replaces events with an empty list before the background load starts.
		events = new ArrayList<IGEvent>();
		new RetrieveEvents().execute();
	}
	
	class RetrieveEvents extends AsyncTask<Void, Void, ArrayList<IGEvent>>
	{
		private Exception exception;
	
		protected ArrayList<IGEvent> doInBackground(Void... params)
		{
			ArrayList<IGEvent> events = null;
	
			try
			{
				events = eventsProvider.loadEvents();
			} catch (Exception e)
			{
				// A failure is kept here and null is returned, so the callback receives null.
				this.exception = e;
			}
			return events;
		}
	
		protected void onPostExecute(ArrayList<IGEvent> events)
		{
			// Runs on the main thread; eventsCallback must be set before the load finishes.
			eventsCallback.evensLoaded(events);
		}
	}
	
	public void loadEventDetails(IGEvent event)
	{
		
	}
	
	/**
	 * Lists each event under every month from its start through its end. For example, a March to
	 * May event appears under March, April and May. An event whose end comes before its start,
	 * such as November to February, or whose start is not a listed month, appears under no month.
	 */
	public HashMap<String, ArrayList<IGEvent>> groupedEvents(ArrayList<IGEvent> _events)
	{
		SerializableHashMap<String, ArrayList<IGEvent>> groupedEvents;
		try
		{
			groupedEvents = new SerializableHashMap<String, ArrayList<IGEvent>>();
			
			for (IGEvent event : _events)
			{
				int startIndex = months.indexOf(event.getStartMonth());
				int endIndex = months.indexOf(event.getEndMonth());
				for (int i = startIndex; startIndex >= 0 && i <= endIndex; i++)
				{
					String month = months.get(i);
					if (month != null) {
						if (groupedEvents.containsKey(month))
						{
							ArrayList<IGEvent> monthEvents = groupedEvents.get(month);
							monthEvents.add(event);
							groupedEvents.put(month, monthEvents);
						} else
						{
							ArrayList<IGEvent> monthEvents = new ArrayList<IGEvent>();
							monthEvents.add(event);
							groupedEvents.put(month, monthEvents);
						}
					}
				}
			}
		} catch (Exception e)
		{
			// Any failure discards the partial grouping and returns an empty map.
			groupedEvents = new SerializableHashMap<String, ArrayList<IGEvent>>();
		}
		
		return groupedEvents;
	}
	
	public void initialize()
	{
		try
		{
			loadCalendarEventsOfPage(0);
		} catch (Exception e)
		{
			
		}
		
	}
}
