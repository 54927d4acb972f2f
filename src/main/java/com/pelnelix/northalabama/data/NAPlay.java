/*
 * Maps Parse class Play to a waypoint whose constructor sets category 1.
 */
package com.pelnelix.northalabama.data;

import com.parse.ParseClassName;
import com.pelnelix.iguide.data.parse.IGWayPoint;

@ParseClassName("Play")
public class NAPlay extends IGWayPoint {

	public NAPlay() {
		super();
		category = 1;
	}
}
