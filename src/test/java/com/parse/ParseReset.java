/*
 * Lives in the com.parse package and reads Parse's eventuallyQueue and the cache's notifier field
 * directly before calling destroy.
 */
package com.parse;

/** Test helper: Parse keeps static state across tests in one sandbox. */
public class ParseReset {
    public static void reset() {
        // A command cache built before the network permission was granted has no notifier, and
        // its onDestroy would throw; drop it so destroy can clear the rest.
        if (Parse.eventuallyQueue instanceof ParseCommandCache
                && ((ParseCommandCache) Parse.eventuallyQueue).notifier == null)
            Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
