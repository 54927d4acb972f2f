/*
 * Registers Parse class Contact as a plain IGWayPoint with nothing added.
 */
package com.pelnelix.northalabama.data;

import com.parse.ParseClassName;
import com.pelnelix.iguide.data.parse.IGWayPoint;

@ParseClassName("Contact")
public class NAContact extends IGWayPoint {
	
}
