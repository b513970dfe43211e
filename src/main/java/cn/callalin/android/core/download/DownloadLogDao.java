/*
 * Stores per-thread download progress in the filedownlog table, one row per download URL and
 * thread id, so a multi-threaded download can resume after a stop. A single lazily created
 * instance wraps one database helper. close() discards that instance, and the next getInstance()
 * builds a fresh one. Rows are inserted once per download, updated as threads progress, and
 * deleted when the download completes.
 */
package cn.callalin.android.core.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

// DAO Data Access Object
class DownloadLogDao {

    private static DownloadLogDao instance = null;
    
    public static DownloadLogDao getInstance() {
    	if(instance == null){
        	instance = new DownloadLogDao(TaskExecutor.getContext());
    	}
        return instance;
    }
    
    private DownloadDbHelper helper;

    private DownloadLogDao(Context context) {
        helper = new DownloadDbHelper(context);
    }
    
    public void close() {
    	LogUtils.info("info","destory");
        helper.close();
        // Clearing the field makes the next getInstance() open a new helper instead of reusing the
        // closed one.
        instance = null;
    }

    public Map<Integer, Integer> queryProgress(String downpath) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // 获得已经下载的数据的长度,一个辅助查询功能的接口, 用来执行select query的.并保存下来
        Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?",
                new String[]{downpath});
        // Keyed by thread id, with the byte count that thread has written; a URL with no rows
        // yields an empty map.
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        // 将每条线程已经下载的文件长度放入缓存, 最后关闭
        while (cursor.moveToNext()) {
            data.put(cursor.getInt(0), cursor.getInt(1));  // Map往同一个键存那个值的时候, 后面会覆盖前面.
        }
        cursor.close();
        return data;
    }

    /**
     * 存储文件下载的路径任务的所有线程进度值.
     *
     * @param downpath
     * @param map
     */
    public void insertProgress(String downpath, Map<Integer, Integer> map, int fileLength) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // 开启手动事务
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                // One row per thread, all carrying the same file length. The loop runs inside a
                // transaction, so if any statement throws, endTransaction rolls back every row for
                // this call.
                db.execSQL("insert into filedownlog(downpath, threadid, downlength,filelength) values(?,?,?,?)",
                        new Object[]{downpath, entry.getKey(), entry.getValue(), fileLength});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新数据库中的下载信息, 一个文件的多个线程(每个线程都会调用此方法)
     *
     * @param downpath
     * @param map
     */
    public void updateProgress(String downpath, Map<Integer, Integer> map) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                // Rewrites every thread's row from the given map, not only the one that changed. A
                // thread with no row stays without one, since an update inserts nothing.
                db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
                        new Object[]{entry.getValue(), downpath, entry.getKey()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 当文件下载完成后, 删除响应数据.
     *
     * @param downpath
     */
    public void deleteProgress(String downpath) {
        // Only a non-empty path reaches the delete; otherwise the call does nothing.
        if (StringUtils.isNotEmpty(downpath)) {
	        SQLiteDatabase db = helper.getWritableDatabase();
	        db.execSQL("delete from filedownlog where downpath=?", new Object[]{downpath});
        }
    }
}
