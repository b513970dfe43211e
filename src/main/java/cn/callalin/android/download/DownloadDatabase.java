/*
 * Keeps one process-wide database named "downloadmanager" at schema version 2 on top of Db. init
 * creates it on the first call and ignores later calls. getInstance returns null until init has
 * run.
 */
package cn.callalin.android.download;

import android.content.Context;

import cn.callalin.android.core.db.Db;

public class DownloadDatabase extends Db {
    private static DownloadDatabase instance;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
    }

    public static synchronized DownloadDatabase getInstance() {
        return instance;
    }

    public DownloadDatabase(Context context) {
        super("downloadmanager", 2, context);
    }
}
