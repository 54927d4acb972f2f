/*
 * Maps Parse class Stay to a waypoint whose constructor sets category 2.
 */
package com.pelnelix.northalabama.data;

import com.parse.ParseClassName;
import com.pelnelix.iguide.data.parse.IGWayPoint;

@ParseClassName("Stay")
public class NAStay extends IGWayPoint {

	public NAStay() {
		super();
		category = 2;
	}
}
