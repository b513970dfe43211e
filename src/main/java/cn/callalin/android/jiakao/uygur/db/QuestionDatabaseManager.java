/*
 * Shares one reference-counted SQLite handle to the bundled question database. getDatabase copies
 * the file from assets when it is absent or empty, opens it, and on the first successful open per
 * process compares t_version against getDbVersion, recopying if older. Every getDatabase call must
 * be paired with close, which shuts the handle only at a count of zero with keepOpen false.
 */
package cn.callalin.android.jiakao.uygur.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.jiakao.uygur.JApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class QuestionDatabaseManager {
    private static QuestionDatabaseManager instance = new QuestionDatabaseManager();
    private SQLiteDatabase database;
    /**
     * When true, close leaves the handle open even after the count drops to zero.
     */
    private boolean keepOpen;
    /**
     * Cleared after the first successful open, so later reopens in the same process skip the
     * version comparison.
     */
    private boolean needsVersionCheck = true;
    private int refCount;

    private QuestionDatabaseManager() {
    }

    public static QuestionDatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        acquireReference();
        if (this.database == null || !this.database.isOpen()) {
            File dbFile = getDbFile();
            // A zero-length file is treated like a missing one and replaced from assets.
            if (!dbFile.exists() || dbFile.length() <= 0) {
                copyDbFromAssets(dbFile);
            }
            try {
                this.database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
                if (this.needsVersionCheck) {
                    // Stays true when t_version returns no row, so an empty version table also
                    // forces a recopy; for example, table max 3 against getDbVersion 5 replaces
                    // the file.
                    boolean mustCopy = true;
                    Cursor rawQuery = this.database.rawQuery("select max(version) from t_version", null);
                    if (rawQuery.moveToNext()) {
                        if (rawQuery.getLong(0) < getDbVersion()) {
                            LogUtils.debug("JohnDoe", "getQuestionDB,find the newer db,must copy....");
                        } else {
                            mustCopy = false;
                        }
                    }
                    rawQuery.close();
                    if (mustCopy) {
                        this.database.close();
                        copyDbFromAssets(dbFile);
                        this.database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
                    }
                }
                this.needsVersionCheck = false;
            } catch (Exception e) {
                LogUtils.error("jiakao", e);
                if (this.database != null) {
                    this.database.close();
                }
                copyDbFromAssets(dbFile);
                // string resource holding the version of the bundled database
                saveDbVersion(Long.parseLong(JApplication.getInstance().getResources().getString(2131099702)));
                this.database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
            }
        }
        return this.database;
    }

    public synchronized void close() {
        LogUtils.info("janedoe", "close qdb : " + this.keepOpen);
        // The reference is released on every call, but the handle is only closed at a count of
        // zero with keepOpen off.
        if (releaseReference() == 0 && this.database != null && !this.keepOpen) {
            LogUtils.info("janedoe", "close qdb real");
            CursorUtils.close(this.database);
        }
    }

    public synchronized void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public File getDbDir() {
        File dbDir;
        // Below API 14 the directory comes from CursorUtils.getFile; otherwise it is the app's
        // private databases directory, created if missing.
        if (Build.VERSION.SDK_INT < 14) {
            dbDir = CursorUtils.getFile("databases/");
        } else {
            dbDir = new File("/data/data/" + JApplication.getInstance().getPackageName() + "/databases/");
            dbDir.mkdirs();
        }
        return dbDir;
    }

    public File getDbFile() {
        return new File(getDbDir(), "question.db");
    }

    private void copyDbFromAssets(File file) {
        FileOutputStream outputStream = null;
        file.getParentFile().mkdirs();
        InputStream inputStream = null;
        try {
            // Copy errors are logged and not thrown, so getDatabase goes on to open whatever file
            // exists.
            inputStream = JApplication.getInstance().getAssets().open("data/db/question.mp3");
            outputStream = new FileOutputStream(file);
            CursorUtils.copy(inputStream, outputStream);
            LogUtils.info("info", "copyFile to DB:" + file);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            CursorUtils.close(inputStream);
            CursorUtils.close(outputStream);
        }
    }

    private void acquireReference() {
        synchronized (this) {
            this.refCount++;
        }
        LogUtils.info("info", "QDB-acquireReference: " + this.refCount);
    }

    private int releaseReference() {
        int count;
        synchronized (this) {
            this.refCount--;
            LogUtils.info("info", "QDB-releaseReference: " + this.refCount);
            // Clamped at zero so an unmatched close cannot drive the count negative and shift
            // later pairings.
            if (this.refCount < 0) {
                this.refCount = 0;
            }
            count = this.refCount;
        }
        return count;
    }

    public static long getDbVersion() {
        long bundledVersion = Long.parseLong(JApplication.getInstance().getResources().getString(2131099702));
        // Takes the larger of the bundled resource version and the saved preference; for example,
        // bundled 5 with saved 3 gives 5, and saved 7 gives 7.
        long max = Math.max(bundledVersion, PreferenceUtils.getLong("QuestionDBManager.db", "db_version", bundledVersion));
        return max;
    }

    public static void saveDbVersion(long version) {
        PreferenceUtils.putLong("QuestionDBManager.db", "db_version", version);
    }
}
