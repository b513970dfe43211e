/*
 * Receives the finished-downloads query result, stores it on the activity, and asks the activity
 * to build the adapter, which waits until the ongoing list has also arrived.
 */
package cn.callalin.android.download.ui;

import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.client.Callback;

import java.util.List;

class FinishedListCallback implements Callback<List<DownloadEntity>> {
    final DownloadListActivity activity;
    FinishedListCallback(DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DownloadEntity> ts) {
        activity.finishedEntities = ts;
        activity.updateAdapter();
    }
}
