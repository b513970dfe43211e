/*
 * Loads nearby users in the background for RecommendFriendsFragment. It fetches the list, sets
 * each item's distance from the current location, sorts the items with DistanceComparator and
 * posts the result to the UI thread in a NearbyListUpdater. Any exception during the fetch or
 * processing shows the retry popup instead.
 */
package cn.callalin.android.message.friend;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.message.api.NearbyApi;
import cn.callalin.android.message.api.data.nearby.NearbyItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LoadNearbyTask implements Runnable {
    final RecommendFriendsFragment fragment;

    LoadNearbyTask(RecommendFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NearbyApi nearbyApi = new NearbyApi();
        try {
            List<NearbyItem> items = nearbyApi.getNearbyList();
            // A null or empty result is posted too, so the loading views close on an empty list.
            if (!CollectionUtils.isEmpty(items)) {
                Iterator<NearbyItem> iterator = items.iterator();

                while (iterator.hasNext()) {
                    NearbyItem item = iterator.next();
                    // distanceTo gives -1 when either location is unknown, so such items still get
                    // a distance value before sorting.
                    item.setDistance(this.fragment.distanceTo(item.getUser().getLocation()));
                }

                Collections.sort(items, new DistanceComparator(this));
            }
            TaskExecutor.runOnUiThread(new NearbyListUpdater(this, items));
        } catch (Exception e) {
            this.fragment.showRetry();
        }

    }
}
