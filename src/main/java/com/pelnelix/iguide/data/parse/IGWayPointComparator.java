/*
 * Sorts waypoints for display. compare reads each side's Order text through order and puts
 * numbered waypoints first, in ascending number. It falls back to a case-insensitive title compare
 * when the numbers tie or when neither side has one.
 */
package com.pelnelix.iguide.data.parse;

import java.util.Comparator;

/**
 * Orders waypoints by their numeric "Order" field, then by title ignoring case. Waypoints without
 * a numeric Order come after those with one, by title.
 */
public class IGWayPointComparator implements Comparator<IGWayPoint> {

    @Override
    public int compare(IGWayPoint lhs, IGWayPoint rhs) {
        Integer lorder = order(lhs);
        Integer rorder = order(rhs);
        if (lorder != null && rorder != null) {
            int result = lorder.compareTo(rorder);
            if (result != 0) {
                return result;
            }
        } else if (lorder != null) {
            return -1;
        } else if (rorder != null) {
            return 1;
        }
        return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
    }

    private static Integer order(IGWayPoint waypoint) {
        String value = waypoint.getKeyVals().get("Order");
        if (value == null) {
            return null;
        }
        try {
            // Trimming lets " 7" count as 7, while text such as "7a" fails to parse and ranks the
            // waypoint with the unnumbered ones.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
