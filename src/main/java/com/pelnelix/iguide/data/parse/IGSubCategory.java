/*
 * Reads a subcategory entry's name and pin drawable name; each is an empty string when its key is
 * missing.
 */
package com.pelnelix.iguide.data.parse;

import org.json.JSONObject;

/**
 * A subcategory of a sitemap category: waypoints whose filter field equals name (ignoring case)
 * get pinImage, a drawable name, as map pin.
 */
public class IGSubCategory {

    public String name;
    public String pinImage;

    public IGSubCategory(JSONObject json) {
        name = json.optString("name", "");
        pinImage = json.optString("pinImage", "");
    }
}
