/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.pelnelix.northalabama;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.pelnelix.northalabama.permission.MAPS_RECEIVE";
    }
}
