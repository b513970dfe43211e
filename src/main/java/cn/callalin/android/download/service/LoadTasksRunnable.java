package cn.callalin.android.download.service;

import cn.callalin.android.core.db.DbQuery;
import cn.callalin.android.download.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the calling thread: loads tasks in the given statuses and queues, with status 1, those
 * not already running or queued.
 */
class LoadTasksRunnable implements Runnable {
    final DownloadQueueManager owner;

    final int[] statuses;

    LoadTasksRunnable(DownloadQueueManager owner, int[] tmpStatuses) {
        this.owner = owner;
        statuses = tmpStatuses;
    }

    public void run() {
        StringBuffer sb = new StringBuffer("select * from ");
        sb.append("t_download").append(" where ");
        for (int status : statuses) {
            sb.append(" download_status = ").append(status).append(" or ");
        }

        // Trims the trailing " or " (4 chars); {1, 2} gives "... download_status = 1 or
        // download_status = 2".
        sb.setLength(sb.length() - 4);

        // Queried, checked and added under the monitor, as addTask does, so a task is queued at
        // most once and only in a status it still has; then all idle workers are woken.
        synchronized (owner) {
            List<DownloadEntity> list = owner.database.queryList(DownloadEntity.class,
                    new DbQuery(sb.toString()));

            if (list != null) {
                List<QueueEntry> entries = new ArrayList<QueueEntry>();
                for (DownloadEntity entity : list) {
                    // check if it is existed in queue
                    boolean isTaskExistedInQueue = owner.isTaskQueued(entity.getId());
                    if (!isTaskExistedInQueue) {
                        final QueueEntry entry = new QueueEntry(entity);
                        entries.add(entry);
                        owner.setStatus(entry, 1);
                    }
                }

                owner.taskQueue.addAll(entries);
                owner.notifyAll();
            }
        }

    }
}
