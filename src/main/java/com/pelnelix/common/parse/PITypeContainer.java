/*
 * Plain holder of four public, mutable values describing one data type; the constructor sets them
 * and callers read them directly.
 */
package com.pelnelix.common.parse;

/**
 * Describes one data type: the PIDataObject subclass that holds it, its class name in the cloud,
 * the base name of its data file (without extension) and the name its objects are stored under
 * in PIDataManager.items.
 */
public class PITypeContainer {

    public Class<? extends PIDataObject> className;
    public String cloudName;
    public String fileName;
    public String friendlyName;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public PITypeContainer(Class<? extends PIDataObject> className, String cloudName, String fileName, String friendlyName) {
        this.className = className;
        this.cloudName = cloudName;
        this.fileName = fileName;
        this.friendlyName = friendlyName;
    }
}
