/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

/** Start-up options of a map. The callers only pass it around; it holds nothing. */
public final class GoogleMapOptions
{
    /**
     * Unlike the real class, it has no setters and records no options.
     */
    public GoogleMapOptions()
    {
    }
}
