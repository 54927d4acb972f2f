/*
 * Holds one navigation entry's target activity name and its extras, both given defaults so that
 * neither is null.
 */
package com.pelnelix.iguide.data.parse;

import org.json.JSONObject;

/**
 * An entry of main.json: the activity to start (a full class name, or a simple name under
 * com.pelnelix.iguide.parse) and the extras handed to it. The "Category" extra selects the
 * waypoints (by category or group) whose info window starts it; every extra is passed on as text.
 */
public class IGNavigation {

    public String activity;
    public JSONObject extras;

    public IGNavigation(JSONObject json) {
        activity = json.optString("activity", "");
        extras = json.optJSONObject("extras");
        // A missing or non-object extras value becomes an empty object, so callers can iterate
        // without a null check.
        if (extras == null) {
            extras = new JSONObject();
        }
    }
}
