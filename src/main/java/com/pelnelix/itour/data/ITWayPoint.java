/*
 * A small value pair of title and path flag, fixed at construction, with no setters.
 */
package com.pelnelix.itour.data;

import java.io.Serializable;

/**
 * A tour waypoint as sent serialized in a "focusWayPoint" extra. The map focuses the marker with
 * the same title unless the waypoint is a path.
 */
public class ITWayPoint implements Serializable
{
	/**
	 * Fixed, so sender and receiver agree on the stream class version without deriving it from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private boolean path;

	public ITWayPoint(String title, boolean path)
	{
		this.title = title;
		this.path = path;
	}

	/**
	 * Never null: a missing title is "".
	 */
	public String getTitle()
	{
		return title != null ? title : "";
	}

	public boolean isPath()
	{
		return path;
	}
}
