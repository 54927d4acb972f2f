/*
 * One-method callback that receives the whole list of loaded events in a single call.
 */
package com.pelnelix.iguide.callbacks;

import com.pelnelix.iguide.data.IGEvent;

import java.util.ArrayList;

/**
 * Told on the main thread when IGEventsManager has loaded events; events is null when the
 * provider failed.
 */
public interface OnEventsLoaded
{
	void evensLoaded(ArrayList<IGEvent> events);
}
