/*
 * Stores data file fields on a Parse object under normalized keys and writes them back as a
 * name/value list. Both loaders pass each name and value through putField, which applies fieldKey
 * and skips empty names and null values. fields(Context) reverses this, with jsonValue filtering
 * out anything JSON cannot hold. Subclasses override the loaders to keep derived state in step,
 * and the JSONArray constructor relies on that override.
 */
package com.pelnelix.common.parse;

import android.content.Context;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.pelnelix.iguide.common.IGConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every data type: a ParseObject whose fields are loaded from the data files, either a
 * plain JSON object (loadWithDictionary) or a list of {name, value} entries (loadWithArray), and
 * written back as such a list by fields(Context).
 */
@ParseClassName("PIDataObject")
public class PIDataObject extends ParseObject {

    public PIDataObject() {
        super();
    }

    /**
     * Loads a list of {name, value} objects, as written by fields(Context). Goes through
     * loadWithArray, so subclasses that extend it load their own state too.
     */
    public PIDataObject(JSONArray fields) {
        super();
        // Elements that are not JSON objects, such as strings or nulls in the array, are dropped
        // before loading.
        ArrayList<JSONObject> entries = new ArrayList<JSONObject>();
        if (fields != null) {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject entry = fields.optJSONObject(i);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        // This virtual call runs before any subclass field initializer, so an override must not
        // depend on initialized subclass fields.
        loadWithArray(entries);
    }

    /**
     * Puts every key of dict (prefix stripped, spaces as "_") with its value.
     */
    public void loadWithDictionary(JSONObject dict) {
        if (dict == null) {
            return;
        }
        // Two keys that normalize alike, such as "s_Title" and "Title", end up in one field, and
        // the later one in iteration order wins.
        Iterator<String> it = dict.keys();
        while (it.hasNext()) {
            String key = it.next();
            putField(key, dict.opt(key));
        }
    }

    /**
     * Puts every {name, value} entry. Entries may be JSONObjects (JSON files) or maps (plist
     * files); other elements and entries without a name are skipped.
     */
    public void loadWithArray(ArrayList<JSONObject> fields) {
        if (fields == null) {
            return;
        }
        // Read as Object: a plist entry list holds HashMaps under this declared type.
        for (Object field : (ArrayList<?>) fields) {
            Object name = null;
            Object value = null;
            if (field instanceof JSONObject) {
                name = ((JSONObject) field).opt(IGConstants.IGFieldName);
                value = ((JSONObject) field).opt(IGConstants.IGFieldValue);
            } else if (field instanceof Map) {
                name = ((Map<?, ?>) field).get(IGConstants.IGFieldName);
                value = ((Map<?, ?>) field).get(IGConstants.IGFieldValue);
            }
            // Non-string names, such as numbers, are skipped like missing ones; the value may be
            // of any type, including nested plist lists and maps.
            if (name instanceof String) {
                putField((String) name, value);
            }
        }
    }

    /**
     * Every stored field as a {name, value} object, in a form the JSONArray constructor reads
     * back. Plain values (text, numbers, booleans, JSON) are written as they are; files and
     * pointers have no such form and are left out.
     */
    public JSONArray fields(Context context) {
        JSONArray fields = new JSONArray();
        // Each stored key becomes one entry; for example Title = "Museum" gives {"name": "Title",
        // "value": "Museum"}.
        for (String key : keySet()) {
            Object value = jsonValue(get(key));
            if (value == null) {
                continue;
            }
            try {
                JSONObject field = new JSONObject();
                field.put(IGConstants.IGFieldName, key);
                field.put(IGConstants.IGFieldValue, value);
                fields.put(field);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fields;
    }

    /**
     * Whole-number text, as CSV cells are stored, answers with that number; every other value as
     * Parse answers it.
     */
    @Override
    public int getInt(String key) {
        // For example "42" answers 42, while "4.5" or " 42" fail to parse here and fall through to
        // ParseObject.getInt.
        Object value = get(key);
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                // not a whole number: Parse's answer below
            }
        }
        return super.getInt(key);
    }

    /**
     * The key a field name is stored under: a two-character prefix such as "s_" is dropped and
     * spaces become "_", so "s_Open Hours" is stored as "Open_Hours". Null for an empty name.
     */
    protected static String fieldKey(String name) {
        if (name == null) {
            return null;
        }
        String key = name;
        // Only the second character is tested, so any one-character prefix is dropped: "a_b"
        // becomes "b", while the two-character name "s_" stays as it is.
        if (key.length() > 2 && key.charAt(1) == '_') {
            key = key.substring(2);
        }
        key = key.replace(" ", "_");
        // Null here, like a null name, makes putField skip the entry.
        return key.length() > 0 ? key : null;
    }

    /**
     * A field's value as text: strings as they are, numbers and booleans written out, null for
     * anything else (absent, JSON null, files, pointers).
     */
    protected static String textValue(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        // Numbers keep Java's text form, so Double 12.0 gives "12.0" and Integer 12 gives "12".
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return null;
    }

    private void putField(String name, Object value) {
        String key = fieldKey(name);
        // Null values are skipped rather than stored, so an absent value leaves any earlier value
        // of the same key in place.
        if (key == null || value == null) {
            return;
        }
        try {
            // An exception from put is printed and the field skipped, so one bad value does not
            // stop the rest of a load.
            put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object jsonValue(Object value) {
        // Maps and lists loaded from plists are not JSONObject or JSONArray, so they too are left
        // out of fields().
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        return null;
    }
}
