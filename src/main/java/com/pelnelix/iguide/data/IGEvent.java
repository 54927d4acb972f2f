/*
 * Immutable pair of month names, serializable so that an event can be passed on as a whole.
 */
package com.pelnelix.iguide.data;

import java.io.Serializable;

/**
 * An event as handed over by an IGEventsProvider. Its months are full English month names
 * ("January" .. "December"), the form IGEventsManager groups by.
 */
public class IGEvent implements Serializable
{
	/**
	 * Fixed, so serialized events stay readable as long as the two fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String startMonth;
	private String endMonth;

	public IGEvent(String startMonth, String endMonth)
	{
		this.startMonth = startMonth;
		this.endMonth = endMonth;
	}

	public String getStartMonth()
	{
		return startMonth;
	}

	public String getEndMonth()
	{
		return endMonth;
	}
}
