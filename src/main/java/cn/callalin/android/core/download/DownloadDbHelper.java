/*
 * SQLiteOpenHelper for the filedownlog table, which stores resume progress of ranged downloads:
 * one row per url and thread with its written bytes and the total file length.
 */
package cn.callalin.android.core.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds table filedownlog: the bytes each thread of a ranged download has written, per url.
 */
class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "filedownload.db";
    private static final int VERSION = 1;

    DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists filedownlog (id integer primary key autoincrement,"
                + " downpath varchar(100), threadid integer, downlength integer, filelength integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards all saved progress and recreates the empty table.
        db.execSQL("drop table if exists filedownlog");
        onCreate(db);
    }
}
