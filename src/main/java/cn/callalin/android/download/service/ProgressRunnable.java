/*
 * Every 2500 ms, collects a DownloadProgress for the entry each worker is running and posts them
 * together as message 3 on the queue manager's handler. No message is sent when every worker is
 * idle. Each run schedules a fresh instance, so the loop lasts until the handler's callbacks are
 * removed.
 */
package cn.callalin.android.download.service;

import android.os.Bundle;
import android.os.Message;

import cn.callalin.android.download.DownloadProgress;

import java.util.ArrayList;

class ProgressRunnable implements Runnable {
    final DownloadQueueManager owner;

    ProgressRunnable(DownloadQueueManager owner) {
        this.owner = owner;
    }

    public void run() {
        ArrayList<DownloadProgress> progressArray = new ArrayList<DownloadProgress>();
        for (WorkerThread worker : owner.workers) {
            QueueEntry current = worker.getCurrentEntry();
            if (current != null) {
                DownloadProgress progress = new DownloadProgress(current.entity);
                progressArray.add(progress);
            }
        }

        if (progressArray != null && !progressArray.isEmpty()) {
            Message msg = owner.handler.obtainMessage(3);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("MSG_DATA_PROGRESS", progressArray);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        owner.handler.postDelayed(new ProgressRunnable(owner), 2500);
    }

}
