/*
 * Writes answer records into the practice_statistics table: one PV row for every answer, and one
 * UV row only the first time a question id appears. addRecord checks the table for an existing UV
 * row on each call. addRecords loads all UV question ids once and wraps the whole batch in a
 * single transaction. Each row is stamped with the current time and marked unsynced with is_sync
 * 0. Each getDatabase call here is followed by PracticeRecordDao.releaseDatabase once the work is
 * done.
 */
package cn.callalin.android.jiakao.uygur.practice_statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.CountType;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.PracticeRecord;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.QuestionStatus;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class PracticeStatisticsManager {

    /**
     * Eagerly created singleton; the class holds no other state, so every caller shares one
     * instance.
     */
    private static PracticeStatisticsManager instance = new PracticeStatisticsManager();

    public static PracticeStatisticsManager getInstance() {
        return instance;
    }

    private PracticeStatisticsManager() {

    }

    /**
     * 添加答题记录
     */
    public void addRecord(PracticeRecord record) {
        // A null UV list means isUvCounted falls back to a database query for this question.
        addRecordSkipUv(record, null);
    }

    public void addRecordSkipUv(PracticeRecord record, List<Integer> uvList) {

        long time = System.currentTimeMillis();

        // Example: the first answer to question 12 writes a UV row and a PV row; each later answer
        // to 12 writes only a PV row.
        if (!isUvCounted(record.getQuestionId(), uvList)) {
            insertRecord(record.getQuestionId(), CountType.UV, record.getQuestionType(), record.getQuestionStatus());
        }
        insertRecord(record.getQuestionId(), CountType.PV, record.getQuestionType(), record.getQuestionStatus());

        LogUtils.debug("perfdebug", "addQuestion time: " + (System.currentTimeMillis() - time));
    }

    /**
     * 批量添加记录
     */
    public void addRecords(List<PracticeRecord> records) {
        // Loaded once before the loop; ids written as UV during this batch aren't added to it, so
        // a repeated id in the same batch is left to the database query in isUvCounted.
        List<Integer> list = getUvQuestionIds();
        SQLiteDatabase db = PracticeRecordDao.getDatabase();
        try {
            // Any exception skips setTransactionSuccessful, so endTransaction rolls back every
            // insert of the batch; the error is only logged and not rethrown.
            db.beginTransaction();
            for (PracticeRecord record : records) {
                addRecordSkipUv(record, list);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            db.endTransaction();
            PracticeRecordDao.releaseDatabase();
        }
    }

    /**
     * Stores type and result as their int codes, count_type as the enum name text UV or PV, and
     * create_time as epoch milliseconds; type and status must be non-null because their fields are
     * read directly.
     */
    private void insertRecord(int questionId, CountType countType, QuestionType type, QuestionStatus status) {
        ContentValues values = new ContentValues();
        values.put("question_id", questionId);
        values.put("type", type.type);
        values.put("result", status.status);
        values.put("create_time", System.currentTimeMillis());
        values.put("count_type", countType.name());
        values.put("is_sync", 0);
        PracticeRecordDao.getDatabase().insert("practice_statistics", null, values);
        PracticeRecordDao.releaseDatabase();
    }

    /**
     * 检查题目是否已经被答过
     */
    private boolean isUvCounted(int questionId, List<Integer> uvList) {
        // Precedence makes this (list non-empty and contains the id) or database lookup, so a list
        // hit skips the query, while a miss or a null list always queries.
        return CollectionUtils.isNotEmpty(uvList) && uvList.contains(questionId) || isQuestionUvExist(questionId);
    }

    private boolean isQuestionUvExist(int questionId) {
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = PracticeRecordDao.getDatabase().rawQuery("select count(*) from practice_statistics where question_id=? and count_type=?",
                    new String[]{String.valueOf(questionId), CountType.UV.name()});
            // count(*) yields one row, and a count above zero means a UV row exists; on an
            // exception or no row the method returns false, so a UV row gets written.
            if (cursor.moveToNext()) {
                return cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            CursorUtils.close(cursor);
            PracticeRecordDao.releaseDatabase();
            LogUtils.debug("perfdebug", "isQuestionUVExist time: " + (System.currentTimeMillis() - time));
        }
        return false;
    }

    /**
     * 获取所有UV计数的题目id的List
     */
    private List<Integer> getUvQuestionIds() {
        List<Integer> result = new ArrayList<>();
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = PracticeRecordDao.getDatabase().rawQuery("select question_id from practice_statistics where count_type=?",
                    new String[]{CountType.UV.name()});
            // Every UV row adds its id, duplicates included; the list is only used with contains,
            // so duplicates don't change the result.
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            CursorUtils.close(cursor);
            PracticeRecordDao.releaseDatabase();
            LogUtils.debug("perfdebug", "getUVList time: " + (System.currentTimeMillis() - time));
        }
        return result;
    }

}
