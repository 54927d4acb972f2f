package com.parse;

/** Test helper: Parse keeps static state across tests in one sandbox. */
public class ParseReset {
    public static void reset() {
        Parse.destroy();
    }
}
