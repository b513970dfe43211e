/*
 * Wraps a stored download entity with the worker running it and its retry count. Equality and hash
 * use only the entity id, so the queue set holds one entry per task, and an entry without an
 * entity or id equals only itself.
 */
package cn.callalin.android.download.service;

import cn.callalin.android.download.DownloadEntity;

class QueueEntry {
    WorkerThread worker;

    int retryCount;

    DownloadEntity entity;

    QueueEntry(DownloadEntity entity) {
        super();
        this.entity = entity;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QueueEntry)) return false;

        final QueueEntry otherQueueEntry = (QueueEntry) o;
        if (entity == null || otherQueueEntry.entity == null || entity.getId() == null || !entity.getId().equals(otherQueueEntry.entity.getId()))
        {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return entity != null && entity.getId() != null ? entity.getId().hashCode() : 0;
    }
}
