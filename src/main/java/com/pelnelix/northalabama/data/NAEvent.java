/*
 * Maps Parse class Event to a waypoint whose constructor sets category 4.
 */
package com.pelnelix.northalabama.data;

import com.parse.ParseClassName;
import com.pelnelix.iguide.data.parse.IGWayPoint;

@ParseClassName("Event")
public class NAEvent extends IGWayPoint {

	public NAEvent() {
		super();
		category = 4;
	}
}
