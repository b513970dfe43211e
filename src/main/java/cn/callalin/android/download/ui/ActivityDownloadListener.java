/*
 * Keeps the download list screen in step with live service events. Each callback finds the
 * matching entity in the activity's ongoing list by task id, updates its fields, and then redraws
 * the whole adapter once. It reads the lists and the adapter that the activity and its query
 * callbacks fill in, so it only acts after updateAdapter has built an adapter.
 */
package cn.callalin.android.download.ui;

import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.DownloadProgress;
import cn.callalin.android.download.DownloadStatusChange;
import cn.callalin.android.download.client.DownloadClient;

import java.util.List;

/**
 * Applies service events to the ongoing entities in place, then refreshes the adapter. Events that
 * arrive before both queries have answered are ignored.
 */
class ActivityDownloadListener extends DownloadClient {
    final DownloadListActivity activity;

    ActivityDownloadListener(DownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(List<DownloadProgress> progressList) {
        super.onProgress(progressList);
        if (activity.ongoingEntities == null || activity.adapter == null) {
            return;
        }
        // For each progress record, scans the ongoing list and stops at the first entity with that
        // id; records with no match change nothing but still trigger a redraw.
        for (DownloadProgress progress : progressList) {
            for (DownloadEntity entity : activity.ongoingEntities) {
                if (entity.getId().longValue() == progress.taskId) {
                    entity.setContentLength(progress.contentLength);
                    entity.setDownloadedLength(progress.downloadedLength);
                    break;
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusChange(DownloadStatusChange change) {
        super.onStatusChange(change);
        if (activity.ongoingEntities == null || activity.adapter == null) {
            return;
        }
        for (DownloadEntity entity : activity.ongoingEntities) {
            if (entity.getId().longValue() == change.taskId) {
                entity.setDownloadStatus(change.newStatus);
                break;
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete(long taskId) {
        super.onComplete(taskId);
        if (activity.ongoingEntities == null || activity.adapter == null) {
            return;
        }
        for (DownloadEntity entity : activity.ongoingEntities) {
            if (entity.getId().longValue() == taskId) {
                // 32 is the code that statusLabel shows as complete and actionLabel as open;
                // nothing here moves the entity out of the ongoing section.
                entity.setDownloadStatus(32);
                break;
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
