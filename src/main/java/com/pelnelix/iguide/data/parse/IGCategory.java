/*
 * Reads one category entry from JSON into public fields, giving every missing value a default so
 * that no field is left null. Subcategories become IGSubCategory objects and customfields becomes
 * a list of names; both are empty when the key is absent or not an array.
 */
package com.pelnelix.iguide.data.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An entry of sitemap.json or fixed.json.
 * name: the data type's friendly name ("all" for every type); title: the dropdown text;
 * file: base name of the plist asset (file + ".xml") holding its waypoints; category: its number;
 * isListed: 1 when shown in the dropdown; pinImage: drawable name of its map pin; button: base
 * name of its button drawables (button + "_yes", "cell_" + button); filter: field that picks a
 * subcategory; subcategories: [{name, pinImage}]; customfields: field names shown on the detail
 * screen.
 */
public class IGCategory {

    public String name;
    public String title;
    public String file;
    public int category;
    public int isListed;
    public String pinImage;
    public String button;
    public String filter;
    public ArrayList<IGSubCategory> subcategories;
    public ArrayList<String> customfields;

    public IGCategory(JSONObject json) {
        name = json.optString("name", "");
        // The title falls back to the name, so an entry with only "name": "parks" shows "parks" as
        // its title.
        title = json.optString("title", name);
        file = json.optString("file", "");
        category = json.optInt("category", 0);
        // isListed may be a boolean or a number: true gives 1, false gives 0, 0 gives 0, and a
        // missing key gives 1, so entries are listed unless marked otherwise.
        Object listed = json.opt("isListed");
        if (listed instanceof Boolean) {
            isListed = ((Boolean) listed) ? 1 : 0;
        } else {
            isListed = json.optInt("isListed", 1);
        }
        pinImage = json.optString("pinImage", "");
        button = json.optString("button", "");
        filter = json.optString("filter", "");

        subcategories = new ArrayList<IGSubCategory>();
        JSONArray subs = json.optJSONArray("subcategories");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                // Elements that are not objects are skipped instead of failing the whole category.
                JSONObject sub = subs.optJSONObject(i);
                if (sub != null) {
                    subcategories.add(new IGSubCategory(sub));
                }
            }
        }

        customfields = new ArrayList<String>();
        JSONArray fields = json.optJSONArray("customfields");
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                // Names keep the order of the file's array.
                String field = fields.optString(i, null);
                if (field != null) {
                    customfields.add(field);
                }
            }
        }
    }
}
