/*
 * Adds nothing to HashMap but a fixed serialVersionUID, so its serialized form stays stable across
 * builds.
 */
package com.pelnelix.iguide.data.parse;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A HashMap declared Serializable, so it can travel in a Bundle or an Intent.
 */
public class SerializableHashMap<K, V> extends HashMap<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    public SerializableHashMap() {
        super();
    }
}
