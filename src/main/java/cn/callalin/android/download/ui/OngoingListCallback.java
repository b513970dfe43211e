/*
 * Receives the ongoing-downloads query result, stores it on the activity, and asks it to build the
 * adapter once the finished list has also arrived.
 */
package cn.callalin.android.download.ui;

import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.client.Callback;

import java.util.List;

class OngoingListCallback implements Callback<List<DownloadEntity>> {
    final DownloadListActivity activity;
    OngoingListCallback(DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DownloadEntity> ts) {
        activity.ongoingEntities = ts;
        activity.updateAdapter();
    }
}
