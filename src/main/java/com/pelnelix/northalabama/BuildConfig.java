package com.pelnelix.northalabama;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
