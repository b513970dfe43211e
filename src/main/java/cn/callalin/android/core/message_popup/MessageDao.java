/*
 * Stores popup messages in a single SQLite table, opened on first use through one shared helper.
 * saveMessage adds rows, the list and get methods turn rows into JSON with toJson, and the mark
 * and count methods update display state. Methods that take nid touch at most one row, since nid
 * is the primary key; methods that take url change every row with that url. All queries run on the
 * calling thread.
 */
package cn.callalin.android.core.message_popup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The popup messages of the message box, by id (nid) and by page url, newest first.
 */
class MessageDao {
    private static final String TABLE = "t_popup_message";
    /**
     * The order here fixes the column indices 0 to 6 that toJson reads; a change in one needs the
     * same change in the other.
     */
    private static final String COLUMNS = "nid, url, content, is_read, shown, show_count, show_time";
    private static DbHelper helper;

    static void saveMessage(String nid, String url, String content) {
        ContentValues values = new ContentValues();
        values.put("nid", nid);
        values.put("url", url);
        values.put("content", content);
        values.put("create_time", System.currentTimeMillis());
        // With nid as primary key, saving an nid that already exists is ignored: the old content,
        // counters and create_time stay.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * @param pageIndex from 1
     */
    static JSONArray listMessages(int pageIndex, int pageSize) {
        JSONArray array = new JSONArray();
        // Pages are one-based: pageIndex 3 with pageSize 10 gives LIMIT 10 OFFSET 20, and a
        // pageIndex of 0 or below reads the first page.
        Cursor cursor = db().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY create_time DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(pageSize), String.valueOf(Math.max(pageIndex - 1, 0) * pageSize)});
        try {
            while (cursor.moveToNext()) {
                array.put(toJson(cursor));
            }
        } finally {
            cursor.close();
        }
        return array;
    }

    /**
     * {"pageIndex":..,"pageSize":..,"total":..,"ids":[nid...]}
     */
    static JSONObject listMessageIds(int pageIndex, int pageSize) {
        JSONObject result = new JSONObject();
        JSONArray ids = new JSONArray();
        Cursor cursor = db().rawQuery("SELECT nid FROM " + TABLE + " ORDER BY create_time DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(pageSize), String.valueOf(Math.max(pageIndex - 1, 0) * pageSize)});
        try {
            while (cursor.moveToNext()) {
                ids.put(cursor.getString(0));
            }
            result.put("pageIndex", pageIndex);
            result.put("pageSize", pageSize);
            // The total counts all rows in the table, not only this page.
            result.put("total", DatabaseUtils.queryNumEntries(db(), TABLE));
            result.put("ids", ids);
        } catch (Exception e) {
            LogUtils.error("MessageDao", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The message, or null when there is none with this id.
     */
    static JSONObject getMessage(String nid) {
        if (nid == null) {
            return null;
        }
        Cursor cursor = db().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE nid = ?", new String[]{nid});
        try {
            return cursor.moveToFirst() ? toJson(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    static void deleteMessage(String nid) {
        if (nid != null) {
            db().delete(TABLE, "nid = ?", new String[]{nid});
        }
    }

    static void markRead(String nid) {
        if (nid != null) {
            db().execSQL("UPDATE " + TABLE + " SET is_read = 1 WHERE nid = ?", new Object[]{nid});
        }
    }

    static void markShown(String url) {
        if (url != null) {
            db().execSQL("UPDATE " + TABLE + " SET shown = 1 WHERE url = ?", new Object[]{url});
        }
    }

    static void increaseShowCount(String url) {
        if (url != null) {
            // The increment is done in SQL, so no count is read into Java and written back.
            db().execSQL("UPDATE " + TABLE + " SET show_count = show_count + 1 WHERE url = ?", new Object[]{url});
        }
    }

    static void updateShowTime(String url) {
        if (url != null) {
            db().execSQL("UPDATE " + TABLE + " SET show_time = ? WHERE url = ?", new Object[]{System.currentTimeMillis(), url});
        }
    }

    private static JSONObject toJson(Cursor cursor) {
        JSONObject json = new JSONObject();
        try {
            json.put("nid", cursor.getString(0));
            json.put("url", cursor.getString(1));
            json.put("content", cursor.getString(2));
            // Flags are read as true only when the stored integer is exactly 1.
            json.put("read", cursor.getInt(3) == 1);
            json.put("shown", cursor.getInt(4) == 1);
            json.put("showCount", cursor.getInt(5));
            json.put("showTime", cursor.getLong(6));
        } catch (Exception e) {
            LogUtils.error("MessageDao", e);
        }
        return json;
    }

    /**
     * Synchronized so that concurrent first calls create one helper; each call asks it for the
     * writable database again.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DbHelper();
        }
        return helper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper() {
            super(TaskExecutor.getContext(), "popup_message.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // New rows start unread, not shown, with count and show_time 0; create_time has no
            // default and comes from saveMessage.
            db.execSQL("CREATE TABLE " + TABLE + " (nid TEXT PRIMARY KEY, url TEXT, content TEXT,"
                    + " is_read INTEGER DEFAULT 0, shown INTEGER DEFAULT 0, show_count INTEGER DEFAULT 0,"
                    + " show_time INTEGER DEFAULT 0, create_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
