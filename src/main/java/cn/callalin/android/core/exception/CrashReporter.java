/*
 * Stores each reported crash as a row in a local SQLite table and later posts stored rows to a
 * remote endpoint. handleException writes the time, message and stack trace at crash time; a
 * connectivity receiver registered in the constructor calls submitHistoryAsync whenever the
 * network is available, which runs submitHistory on a single-thread executor. Each row is posted
 * as JSON; a true "result" in the reply deletes the row, while any other outcome increments its
 * errorcount. All steps share one database helper and the context.
 */
package cn.callalin.android.core.exception;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.http.HttpRequester;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.DateUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CrashReporter implements ExceptionCallback {

    /**
     * Must match the table created in ExceptionDbHelper.onCreate.
     */
    private static final String TABLE_EXCEPTION = "t_exception";

    private ExceptionDbHelper dbHelper;
    private Context context;
    /**
     * One worker, so queued uploads run one after another and each reloads the rows the previous
     * one left.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public CrashReporter(Context context) {
        this.context = context;
        dbHelper = new ExceptionDbHelper(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity broadcasts are the only trigger here for uploading stored crashes.
        this.context.registerReceiver(new NetworkChangeReceiver(this), filter);
    }

    @Override
    public void handleException(Thread t, Throwable e) {
        // Only saves; the upload waits for a later connectivity change.
        saveException(t, e);
    }

    final void submitHistoryAsync() {
        executor.submit(new SubmitTask(this));
    }

    final void submitHistory() {
        LogUtils.debug("CrashDebug", "doSubmitHistory0,fuckshit");
        // At most 20 rows, oldest first; any remaining rows wait for another trigger.
        List<ExceptionRecord> list = loadRecords();
        LogUtils.debug("CrashDebug", "doSubmitHistory0,list.size=" + list.size());
        if (CollectionUtils.isNotEmpty(list)) {
            for (ExceptionRecord data : list) {
                submitRecord(data);
            }
        }
    }

    private void submitRecord(ExceptionRecord data) {
        LogUtils.debug("CrashDebug", "submit,data.id=" + data.id);
        try {
            JSONObject json = new JSONObject();
            json.put("time", data.time);
            json.put("message", data.message);
            json.put("stacktrace", data.stacktrace);
            json.put("package", this.context.getPackageName());

            JSONObject extraJson = new JSONObject();
            extraJson.put("retrycount", data.retryCount);
            json.put("extra", extraJson);

            String jsonString = json.toString();
            // The host comes from the system property callalin.api.host when set, otherwise the
            // built-in default.
            StringBuilder sb = new StringBuilder(System.getProperty("callalin.api.host", "http://error.app.example") + "/submit");
            CommonParams.appendParams(sb, "4.3", null, true, null);
            LogUtils.debug("CrashDebug", "submit.url=" + sb.toString());
            LogUtils.debug("CrashDebug", "submit.json=" + json.toString());
            String back = HttpRequester.getDefault().httpPost(sb.toString(), jsonString);
            LogUtils.debug("CrashDebug", "submit.back=" + back);

            JSONObject response = new JSONObject(back);
            // optBoolean gives false when "result" is missing, so such replies count as a failure.
            boolean success = response.optBoolean("result");
            if (success) {
                // Returning here skips the errorcount update below.
                deleteRecord(data);
                return;
            }
        } catch (Exception e) {
            LogUtils.debug("CrashDebug", "submit,ex=" + e);
            LogUtils.error("默认替换", e);
        }
        // Reached on a non-true result or on any exception, such as a network failure or a reply
        // that is not JSON.
        incrementErrorCount(data);
        LogUtils.debug("CrashDebug", "updateDataErrorCount");
    }

    private void incrementErrorCount(ExceptionRecord data) {
        LogUtils.debug("CrashDebug", "updateDataErrorCount.start");
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The count is read back as retryCount and sent under "extra"; it never removes a row,
            // so a failing row is posted again on each run.
            db.execSQL("update " + TABLE_EXCEPTION + " set errorcount=errorcount+1 where _id=" + data.id);
            LogUtils.debug("CrashDebug", "updateDataErrorCount.end");
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }

    private void deleteRecord(ExceptionRecord data) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from " + TABLE_EXCEPTION + " where _id=" + data.id);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
    }

    private void saveException(Thread t, Throwable e) {
        String time = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        // Falls back to toString() when the message is null or empty, e.g. a bare
        // NullPointerException gives "java.lang.NullPointerException".
        String message = StringUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Values are bound as parameters, so quotes in the message or stack trace are stored as
        // they are; errorcount starts at the table default of 0. Errors here are not caught and
        // reach the thread running ReportTask.
        db.execSQL("insert into " + TABLE_EXCEPTION + "(time,message,stacktrace)" + "values(?,?,?)", new Object[]{time, message, sw.toString()});
    }

    private List<ExceptionRecord> loadRecords() {
        Cursor cursor = null;
        List<ExceptionRecord> list = new ArrayList<ExceptionRecord>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Ascending _id gives the oldest rows first.
            String sql = "select * from " + TABLE_EXCEPTION + " order by _id asc limit 20 ";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ExceptionRecord data = new ExceptionRecord();
                data.retryCount = cursor.getInt(cursor.getColumnIndex("errorcount"));
                data.id = cursor.getInt(cursor.getColumnIndex("_id"));
                data.message = cursor.getString(cursor.getColumnIndex("message"));
                data.stacktrace = cursor.getString(cursor.getColumnIndex("stacktrace"));
                data.time = cursor.getString(cursor.getColumnIndex("time"));
                list.add(data);
            }
        } catch (Exception e) {
            // On a read error, the rows read so far are still returned.
            LogUtils.error("默认替换", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

}
