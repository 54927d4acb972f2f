/*
 * Adds typed accessors and a text map to PIDataObject's stored fields for one guide place. Every
 * loading path ends in updateKeyVals, which rebuilds keyVals from the stored fields. The accessors
 * read the stored fields on each call and fall back to empty text, zero or the category field when
 * a value is missing or cannot be parsed. fields(Context) adds the category, so it survives a JSON
 * round trip.
 */
package com.pelnelix.iguide.data.parse;

import android.content.Context;

import com.parse.ParseClassName;
import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.iguide.common.IGConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A place of the guide. Each field is stored under its stripped name and, as text, in keyVals.
 * The category comes from a "Category" field when there is one, else from the category the
 * subclass (or setCategory) gives.
 */
@ParseClassName("WayPoint")
public class IGWayPoint extends PIDataObject {

    private static final String FIELD_TITLE = "Title";
    private static final String FIELD_ADDRESS = "Address";
    private static final String FIELD_DESCRIPTION = "Description";
    private static final String FIELD_WEBSITE = "Website";
    private static final String FIELD_PHONE = "Phone";
    private static final String FIELD_LATITUDE = "Latitude";
    private static final String FIELD_LONGITUDE = "Longitude";
    private static final String FIELD_ID = "ID";
    private static final String FIELD_CATEGORY = "Category";
    private static final String FIELD_GROUP = "Group";

    // No field initializers: the JSONArray constructor loads through loadWithArray while the
    // superclass constructor runs, and initializers would then overwrite what it set.
    protected int category;
    /**
     * Null unless set by the plist constructor; it is an Integer so that null can mean no position
     * was given.
     */
    private Integer uniqueidentifier;
    /**
     * Replaced with a new map by updateKeyVals after each load and each category change.
     */
    private SerializableHashMap<String, String> keyVals;

    public IGWayPoint() {
        super();
    }

    /**
     * Reads back the {name, value} list written by fields(Context).
     */
    public IGWayPoint(JSONArray fields) {
        // Loading runs through the overridden loadWithArray during this call, so keyVals is
        // already built when it returns.
        super(fields);
    }

    /**
     * Builds a waypoint from a plist entry: a list of maps with "name" and "value". The id is the
     * entry's 1-based position in its file.
     */
    @SuppressWarnings("unchecked")
    public IGWayPoint(ArrayList<Object> plistEntry, int id) {
        super();
        // Set first; getUniqueidentifier then prefers it over any ID field the entry holds, so the
        // 1-based position wins.
        uniqueidentifier = id;
        // The double cast only satisfies the compiler; the elements stay maps, which loadWithArray
        // reads through its Map branch.
        super.loadWithArray((ArrayList<JSONObject>) (ArrayList<?>) plistEntry);
        updateKeyVals();
    }

    @Override
    public void loadWithDictionary(JSONObject dict) {
        super.loadWithDictionary(dict);
        updateKeyVals();
    }

    @Override
    public void loadWithArray(ArrayList<JSONObject> fields) {
        super.loadWithArray(fields);
        updateKeyVals();
    }

    /**
     * Adds the category when no "Category" field is stored, so a waypoint sent as JSON keeps it.
     */
    @Override
    public JSONArray fields(Context context) {
        JSONArray fields = super.fields(context);
        // containsKey checks the stored fields, so a waypoint loaded with a Category field writes
        // it once, not twice.
        if (!containsKey(FIELD_CATEGORY)) {
            try {
                JSONObject field = new JSONObject();
                field.put(IGConstants.IGFieldName, FIELD_CATEGORY);
                field.put(IGConstants.IGFieldValue, String.valueOf(getCategory()));
                fields.put(field);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fields;
    }

    private void updateKeyVals() {
        // Fields that have no text form, such as files, pointers or nested maps, are left out of
        // the map.
        SerializableHashMap<String, String> vals = new SerializableHashMap<String, String>();
        for (String key : keySet()) {
            String text = textValue(get(key));
            if (text != null) {
                vals.put(key, text);
            }
        }
        keyVals = vals;
    }

    /**
     * Field name to text value of every stored field.
     */
    public SerializableHashMap<String, String> getKeyVals() {
        // Null only before any load, as for an object built with the empty constructor, so the map
        // is then built on first use.
        if (keyVals == null) {
            updateKeyVals();
        }
        return keyVals;
    }

    private String text(String key) {
        String text = textValue(get(key));
        return text != null ? text : "";
    }

    private double number(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Text such as "47.6 " is trimmed and parsed; text that is not a number, and any
                // other type, gives 0.
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private Integer integer(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // A decimal such as "3.0" does not parse as an int and gives null, unlike a Number
                // 3.7, which truncates to 3.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public int getCategory() {
        if (containsKey(FIELD_CATEGORY)) {
            Integer value = integer(FIELD_CATEGORY);
            // A Category field that is not a whole number falls back to the category field set by
            // setCategory or a subclass.
            if (value != null) {
                return value;
            }
        }
        return category;
    }

    /**
     * Also rewrites a stored "Category" field, so getCategory returns the new value.
     */
    public void setCategory(int category) {
        this.category = category;
        if (containsKey(FIELD_CATEGORY)) {
            // Stored as text, which integer() parses back, and keyVals is rebuilt so that
            // getKeyVals shows the new value.
            put(FIELD_CATEGORY, String.valueOf(category));
            updateKeyVals();
        }
    }

    public int getGroup() {
        Integer value = integer(FIELD_GROUP);
        // A missing or unparseable Group gives 0.
        return value != null ? value : 0;
    }

    public int getUniqueidentifier() {
        if (uniqueidentifier != null) {
            return uniqueidentifier;
        }
        // Without a plist position the ID field is used, so "17" gives 17, and an absent ID gives
        // 0.
        Integer value = integer(FIELD_ID);
        return value != null ? value : 0;
    }

    public String getTitle() {
        return text(FIELD_TITLE);
    }

    public String getAddress() {
        return text(FIELD_ADDRESS);
    }

    public String getDescription() {
        return text(FIELD_DESCRIPTION);
    }

    public String getWebsite() {
        return text(FIELD_WEBSITE);
    }

    public String getPhone() {
        return text(FIELD_PHONE);
    }

    public double getLatitude() {
        return number(FIELD_LATITUDE);
    }

    public double getLongitude() {
        return number(FIELD_LONGITUDE);
    }
}
