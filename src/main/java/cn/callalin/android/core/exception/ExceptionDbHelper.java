package cn.callalin.android.core.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the version-1 database "exception.db" and, on first creation, makes the t_exception table
 * that CrashReporter uses, inside a transaction; errorcount defaults to 0 so new rows start with
 * no retries. onUpgrade does nothing, so raising the version leaves the schema unchanged.
 */
class ExceptionDbHelper extends SQLiteOpenHelper {

    public ExceptionDbHelper(Context context) {
        super(context, "exception.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL("create table if not exists t_exception(_id integer primary key autoincrement,time varchar(32),message varchar(1024),stacktrace text,errorcount integer default 0,extra text);");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
