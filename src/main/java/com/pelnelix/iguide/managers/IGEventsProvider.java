/*
 * Declares the one call through which event data enters the events code, returning the whole list
 * at once.
 */
package com.pelnelix.iguide.managers;

import com.pelnelix.iguide.data.IGEvent;

import java.util.ArrayList;

/**
 * Supplies the events for IGEventsManager. loadEvents runs on a background thread, so it may
 * block (network, files); an exception it throws reaches the callback as a null list.
 */
public interface IGEventsProvider
{
	ArrayList<IGEvent> loadEvents() throws Exception;
}
