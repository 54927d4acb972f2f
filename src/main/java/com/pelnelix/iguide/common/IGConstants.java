/*
 * Holds the two entry keys that PIDataObject and IGWayPoint read and write.
 */
package com.pelnelix.iguide.common;

/**
 * Keys of a field entry in the data files: {"name": field, "value": text}.
 */
public class IGConstants {

    public static final String IGFieldName = "name";
    public static final String IGFieldValue = "value";
}
