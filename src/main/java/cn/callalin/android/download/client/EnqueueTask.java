/*
 * Turns a DownloadManager.Request into a stored record and starts the download service for it. It
 * builds the entity and fills a store path from the URL when the request gave none. Then it
 * inserts the entity, starts DownloadService with ACTION_ENQUEUE and the new id, and posts that id
 * to the listener through the manager. Fields are assigned directly, so all three must be set
 * before run. Any Exception is only logged, and the listener then receives nothing.
 */
package cn.callalin.android.download.client;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.download.DownloadDatabase;
import cn.callalin.android.download.DownloadEntity;
import cn.callalin.android.download.service.DownloadService;

class EnqueueTask implements Runnable {
    DownloadManager manager;
    DownloadManager.Request request;
    Callback listener;

    @Override
    public void run() {
        try {
            DownloadEntity entity = DownloadEntity.createFromRequest(request);
            if (TextUtils.isEmpty(entity.getStorePath())) {
                entity.setStorePath(manager.buildStorePath(request.url));
            }
            // getInstance returns null unless DownloadDatabase.init ran, which ends in the catch.
            // The id is read only after this insert.
            DownloadDatabase.getInstance().insert(entity);
            Log.d("DownloadManager", "enqueue inserted entity " + System.currentTimeMillis());
            final long taskId = entity.getId();
            Intent intent = new Intent(manager.context, DownloadService.class);
            intent.setAction("ACTION_ENQUEUE");
            intent.putExtra("PARAM_TASK_ID", taskId);
            manager.context.startService(intent);
            Log.d("DownloadManager", "enqueue finished, returning " + System.currentTimeMillis());
            manager.postResult(listener, taskId);
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }
}
