/*
 * Orders nearby entries by ascending distance. Float.compare returns 0 for equal distances and
 * sorts NaN after every number.
 */
package cn.callalin.android.message.friend;

import cn.callalin.android.message.api.data.nearby.NearbyItem;

import java.util.Comparator;

class DistanceComparator implements Comparator {
    final LoadNearbyTask callback;

    DistanceComparator(LoadNearbyTask callback) {
        this.callback = callback;
    }

    @Override
    public int compare(Object o, Object o1) {
        // The casts throw ClassCastException if either argument is not a NearbyItem.
        return compareDistance((NearbyItem) o, (NearbyItem) o1);
    }

    public int compareDistance(NearbyItem o1, NearbyItem o2) {
        return Float.compare(o1.getDistance(), o2.getDistance());
    }
}
