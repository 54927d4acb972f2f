/*
 * Keeps only the numeric id of a location entry, which is 0 when the key is missing or not a
 * number.
 */
package com.pelnelix.iguide.data.parse;

import org.json.JSONObject;

/**
 * An entry of locations.json; waypoints refer to it by id through their "Site" field.
 */
public class IGLocation {

    public int id;

    public IGLocation(JSONObject json) {
        id = json.optInt("id", 0);
    }
}
