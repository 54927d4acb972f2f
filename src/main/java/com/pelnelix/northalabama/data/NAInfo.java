/*
 * Maps Parse class Info to a waypoint whose constructor sets category 5.
 */
package com.pelnelix.northalabama.data;

import com.parse.ParseClassName;
import com.pelnelix.iguide.data.parse.IGWayPoint;

@ParseClassName("Info")
public class NAInfo extends IGWayPoint {

	public NAInfo() {
		super();
		category = 5;
	}
}
