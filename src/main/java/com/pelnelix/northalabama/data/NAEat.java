/*
 * Maps Parse class Eat to a waypoint whose constructor sets category 3.
 */
package com.pelnelix.northalabama.data;

import com.parse.ParseClassName;
import com.pelnelix.iguide.data.parse.IGWayPoint;

@ParseClassName("Eat")
public class NAEat extends IGWayPoint {

	public NAEat() {
		super();
		category = 3;
	}
}
