/*
 * Manages the local SQLite statistics database. On a fresh install it builds the schema from SQL
 * lines stored in an asset file. On an older database it upgrades step by step to version 13.
 * onUpgrade walks every version after the stored one and runs the step registered for it; the
 * steps add columns or tables, backfill values, or rewrite the answer strings of exam_record.
 * Nearly all statements go through execSafely, which logs and swallows errors, so a single failed
 * statement does not stop the ones after it. Exam record migration reads correct answers from a
 * separate question database through QuestionDatabaseManager and QuestionQuery.
 */
package cn.callalin.android.jiakao.uygur.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatDbHelper extends SQLiteOpenHelper {
    /**
     * Number of acquire calls not yet matched by release; it is guarded by the helper's monitor
     * and never drops below zero.
     */
    private int refCount;

    public StatDbHelper(Context context) {
        // Version 13 must equal the highest key in buildUpgradeSteps, because onUpgrade only runs
        // steps up to newVersion; raising it without registering a new step runs nothing new.
        super(context, "stat_db.db", null, 13);
    }

    public void acquire() {
        synchronized (this) {
            refCount++;
        }
    }

    /**
     * Decrements the count and returns what remains. Extra calls are clamped, so with a count of 0
     * a release returns 0 rather than -1.
     */
    public int release() {
        synchronized (this) {
            refCount--;
            if (refCount < 0) {
                refCount = 0;
            }
            return refCount;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each line of the asset is one complete SQL statement, run in file order, so statements
        // that create tables must come before statements that use them.
        List<String> list = CursorUtils.readAssetLines(null, "data/db/stat_db.txt");
        db.beginTransaction();
        try {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                LogUtils.debug("HadesLee", "execute:" + s);
                db.execSQL(s);
            }
            // Reached only when every statement succeeded; if execSQL throws, endTransaction rolls
            // back the whole script and the exception leaves onCreate.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs one statement and logs any exception instead of throwing. This lets upgrade steps
     * re-add a column that already exists (SQLite rejects the duplicate) and carry on with the
     * next statement.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    /**
     * Registered as the version 3 step. Columns are added before the updates that fill them. The
     * updates copy is_error into is_last_error and the right and error counts into the sync
     * counters, so existing rows start with sync values equal to their local ones.
     */
    private void upgradeToVersion13(SQLiteDatabase db) {
        LogUtils.verbose("HadesLee", "StatDb.onUpgrade,oldVersion=1,newVersion=13");
        try {
            execSafely(db, "alter table question_remark add column is_last_error integer");
            execSafely(db, "update question_remark set is_last_error=is_error");

            execSafely(db, "alter table exam_record add column is_delete integer");
            execSafely(db, "alter table exam_record add column is_sync integer");

            execSafely(db, "alter table question_remark add column sync_right_count integer");
            execSafely(db, "alter table question_remark add column sync_error_count integer");
            execSafely(db, "update question_remark set sync_right_count=right_count,sync_error_count=error_count");

            // These five exam_record columns are added again by the version 4 and 6 steps; on a
            // database that already has them, those later adds fail inside execSafely and are only
            // logged.
            execSafely(db, "alter table exam_record add column last_order text");
            execSafely(db, "alter table exam_record add column is_cloud integer");
            execSafely(db, "alter table exam_record add column cloud_id text");
            execSafely(db, "alter table exam_record add column carstyle text");
            execSafely(db, "alter table exam_record add column kemustyle text");
            LogUtils.info("HadesLee", "sql.update.succ");
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    /**
     * Tells whether qid appears in the row's comma-separated rightq_ids or errorq_ids. Matching is
     * on exact strings, so "12" does not match "120". Both columns must be non-null, since split
     * is called on them.
     */
    private boolean containsQuestionId(Cursor cursor, String qid) {
        String rightqIdsStr = cursor.getString(cursor.getColumnIndex("rightq_ids"));
        String errorqIdsStr = cursor.getString(cursor.getColumnIndex("errorq_ids"));
        String[] rightqIds = rightqIdsStr.split(",");
        String[] errorqIds = errorqIdsStr.split(",");
        ArrayList<String> rightqList = ListUtils.toArrayList(rightqIds);
        ArrayList<String> errorqList = ListUtils.toArrayList(errorqIds);
        return rightqList.contains(qid) || errorqList.contains(qid);
    }

    /**
     * Clears is_favor for remarks whose question no longer exists in the question data, checking
     * each favourite row one at a time.
     */
    final void resetStaleFavorites(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select question_id from question_remark where is_favor=1", null);
        while (cursor.moveToNext()) {
            int questionId = cursor.getInt(0);
            if (!QuestionQuery.existsQuestion(questionId)) {
                execSafely(db, "update question_remark set is_favor=0 where question_id=" + questionId);
            }
        }
        CursorUtils.close(cursor);
    }

    /**
     * Same pass as resetStaleFavorites, but for the is_error flag.
     */
    final void resetStaleErrors(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select question_id from question_remark where is_error=1", null);
        while (cursor.moveToNext()) {
            int questionId = cursor.getInt(0);
            if (!QuestionQuery.existsQuestion(questionId)) {
                execSafely(db, "update question_remark set is_error=0 where question_id=" + questionId);
            }
        }
        CursorUtils.close(cursor);
    }

    /**
     * Builds last_order for one exam_record row from its all_ids. Each answered question (found in
     * rightq_ids or errorq_ids) gets the identity order "0,1,2,3" plus its correct answer; each
     * unanswered one gets "null"; entries are joined by '@'. For all_ids "5,7" with only 5
     * answered and answer 16, the result is "0,1,2,3,16@null". The same update also stores the
     * rebuilt answer_ids.
     */
    private void migrateLastOrder(SQLiteDatabase db, Cursor cursor) {
        StringBuilder order = new StringBuilder();
        String allIdsStr = cursor.getString(cursor.getColumnIndex("all_ids"));
        String[] allIds = allIdsStr.split(",");
        for (int i = 0; i < allIds.length; i++) {
            if (containsQuestionId(cursor, allIds[i])) {
                LogUtils.debug("info", "isOldFinished: " + i);
                int answer = queryAnswer(allIds[i]);
                order.append("0,1,2,3,").append(answer).append("@");
            } else {
                order.append("null").append("@");
            }
        }
        // Drops the trailing '@'. Split on a non-null string always returns at least one element,
        // so the builder is never empty here.
        order.deleteCharAt(order.length() - 1);

        LogUtils.debug("info", "insert: " + order.toString());

        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        StringBuilder uSql = new StringBuilder();
        uSql.append("update exam_record set last_order='").append(order).append("'");
        String answerIds = buildAnswerIds(cursor);
        uSql.append(",answer_ids='").append(answerIds).append("'");
        uSql.append(" where _id=").append(id);

        execSafely(db, uSql.toString());
    }

    /**
     * Rebuilds answer_ids by position from all_ids: a right question stores its correct answer, a
     * wrong one stores convertAnswerCode of that answer, and an unanswered one stores 0. With
     * all_ids "5,7,9", 5 right and 7 wrong, both with answer 16, the result is "16,32,0".
     */
    private static String buildAnswerIds(Cursor cursor) {
        StringBuilder answerSb = new StringBuilder();
        String rightqIdsStr = cursor.getString(cursor.getColumnIndex("rightq_ids"));
        String errorqIdsStr = cursor.getString(cursor.getColumnIndex("errorq_ids"));
        String allIdsStr = cursor.getString(cursor.getColumnIndex("all_ids"));
        String[] rightqIds = rightqIdsStr.split(",");
        String[] errorqIds = errorqIdsStr.split(",");
        String[] allIds = allIdsStr.split(",");
        ArrayList<String> rightqList = ListUtils.toArrayList(rightqIds);
        ArrayList<String> errorqList = ListUtils.toArrayList(errorqIds);

        for (int i = 0; i < allIds.length; i++) {
            int answer = queryAnswer(allIds[i]);
            if (rightqList.contains(allIds[i])) {
                answerSb.append(answer).append(",");
            } else if (errorqList.contains(allIds[i])) {
                answerSb.append(convertAnswerCode(answer)).append(",");
            } else {
                answerSb.append("0").append(",");
            }
        }
        answerSb.deleteCharAt(answerSb.length() - 1);
        return answerSb.toString();
    }

    /**
     * Maps a correct answer to the value stored for a wrong answer. 16 doubles to 32; any other
     * value is halved with integer division, so 64 gives 32, 32 gives 16 and 1 gives 0.
     */
    private static int convertAnswerCode(int answer) {
        if (answer == 16) {
            return answer * 2;
        }
        return answer / 2;
    }

    /**
     * Reads the answer column from t_question in the question database and returns 0 when there is
     * no row or the query fails. The manager's close is called after every lookup, so each call
     * goes through getDatabase again.
     */
    private static int queryAnswer(String questionId) {
        SQLiteDatabase db = QuestionDatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery("select answer from t_question where question_id=" + questionId, null);
        int answer = 0;
        try {
            if (cursor.moveToNext()) {
                answer = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.close(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return answer;
    }

    /**
     * Runs migrateLastOrder on every exam_record row whose last_order is still null. It needs the
     * last_order column to exist; without it the query fails into the catch.
     */
    final void migrateEmptyLastOrder(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String selectSql = "select * from exam_record where last_order is null";
            cursor = db.rawQuery(selectSql, null);
            while (cursor.moveToNext()) {
                migrateLastOrder(db, cursor);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Adds the same exam_record columns as the tail of upgradeToVersion13, so on databases that
     * already passed through version 3 each add is rejected and logged.
     */
    final void addExamRecordColumns(SQLiteDatabase db) {
        try {
            execSafely(db, "alter table exam_record add column last_order text");
            execSafely(db, "alter table exam_record add column is_cloud integer");
            execSafely(db, "alter table exam_record add column cloud_id text");
            execSafely(db, "alter table exam_record add column carstyle text");
            execSafely(db, "alter table exam_record add column kemustyle text");
            LogUtils.info("HadesLee", "sql.update.succ");
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    final void shiftChapters(SQLiteDatabase db) {
        try {
            // Adds 120 to every chapter below 120, so 5 becomes 125. Shifted rows are no longer
            // below 120, so a second run leaves them unchanged.
            execSafely(db, "update question_remark set chapter=chapter+120 where chapter<120");
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    /**
     * Adds the four exam_record columns that upgradeExamRecordForVersion5 writes to, so it must
     * run before that method.
     */
    final void upgradeFrom4(SQLiteDatabase db) {
        LogUtils.debug("info", "start doUpdateFrom4: " + System.currentTimeMillis());
        try {
            LogUtils.info("info", "doUpdateFrom4");
            execSafely(db, "alter table exam_record add column is_cloud integer");
            execSafely(db, "alter table exam_record add column cloud_id text");
            execSafely(db, "alter table exam_record add column carstyle text");
            execSafely(db, "alter table exam_record add column kemustyle text");
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
        LogUtils.debug("info", "end doUpdateFrom4: " + System.currentTimeMillis());
    }

    final void upgradeExamRecordForVersion5(SQLiteDatabase db) {
        Cursor c = null;
        LogUtils.debug("info", "start doUpdateExamRecordForVersion5: " + System.currentTimeMillis());
        try {
            // Every existing record gets carstyle 'xiaoche' before the kemustyle split below.
            execSafely(db, "update exam_record set carstyle = 'xiaoche'");
            StringBuilder kemu1Ids = new StringBuilder();
            StringBuilder kemu4Ids = new StringBuilder();
            c = db.rawQuery("select _id ,all_ids from exam_record", null);
            while (c.moveToNext()) {
                int id = c.getInt(0);
                String allIdStr = c.getString(1);
                String[] allIds = allIdStr.split(",");
                // Records are split by question count: exactly 100 ids in all_ids puts the record
                // in the kemu1 list, and any other count puts it in the kemu4 list.
                if (allIds.length == 100) {
                    kemu1Ids.append(id).append(",");
                } else {
                    kemu4Ids.append(id).append(",");
                }
            }
            // Strips the trailing comma; a list that collected no ids stays empty.
            if (kemu1Ids.length() > 1) {
                kemu1Ids.deleteCharAt(kemu1Ids.length() - 1);
            }
            if (kemu4Ids.length() > 1) {
                kemu4Ids.deleteCharAt(kemu4Ids.length() - 1);
            }
            execSafely(db, "update exam_record set kemustyle = 'kemu1' where _id in (" + kemu1Ids.toString() + ")");
            execSafely(db, "update exam_record set kemustyle = 'kemu4' where _id in (" + kemu4Ids.toString() + ")");
            // is_cloud is derived from is_delete: null becomes 0 and 1 becomes 1, while any other
            // is_delete value leaves is_cloud untouched.
            execSafely(db, "update exam_record set is_cloud = 0 where is_delete is null");
            execSafely(db, "update exam_record set is_cloud = 1 where is_delete=1");
            execSafely(db, "update exam_record set cloud_id = ''");
            // Runs after the kemustyle updates and relies on last_order and answer_ids having been
            // filled by the version 4 migration.
            rebuildAnswerIds(db);
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.close(c);
        }
        LogUtils.debug("info", "end doUpdateExamRecordForVersion5: " + System.currentTimeMillis());
    }

    /**
     * Re-maps every answer in answer_ids through the option order stored for it in last_order,
     * then writes the new answer_ids and empties last_order. Rows are all read first and updated
     * only after the loop, so an exception while reading (such as a null answer_ids) ends the pass
     * with no row written.
     */
    private void rebuildAnswerIds(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String selectSql = "select _id,answer_ids,last_order from exam_record where is_delete is null";
            cursor = db.rawQuery(selectSql, null);
            Map<Integer, String> idsMap = new HashMap();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String answer_ids = cursor.getString(cursor.getColumnIndex("answer_ids"));
                String last_order = cursor.getString(cursor.getColumnIndex("last_order"));
                String[] answerIds = answer_ids.split(",");
                String[] lastOrders = last_order.split("@");
                // Answers are re-mapped only when both lists have the same length; otherwise
                // answer_ids is written back unchanged while last_order is still cleared.
                if (answerIds.length == lastOrders.length) {
                    for (int i = 0; i < answerIds.length; i++) {
                        String[] orders = lastOrders[i].split(",");
                        int answer_id = MiscUtils.parseInt(answerIds[i], 0);
                        // Only entries with a full order (four positions plus the answer) and a
                        // positive answer are re-mapped. "null" entries split into a single
                        // element and are kept as they are.
                        if (orders.length == 5 && answer_id > 0) {
                            // remap each chosen option bit (bits 4..7) through the stored option order
                            int new_answer_id = 0;
                            for (int j = 0; j < 4; j++) {
                                // Shift binds looser than addition, so this tests bit j+4. Answer
                                // 16 sets bit 4 (j=0); with orders[0]="2" the new value is 1<<6 =
                                // 64, while the identity order "0,1,2,3" leaves 16 unchanged.
                                if (((1 << j + 4) & answer_id) != 0) {
                                    int order = MiscUtils.parseInt(orders[j], 0);
                                    new_answer_id |= 1 << order + 4;
                                }
                            }
                            answerIds[i] = (new_answer_id + "");
                        }
                    }
                }
                idsMap.put(id, joinIds(answerIds));
            }
            if (idsMap.size() > 0) {
                for (Map.Entry<Integer, String> entry : idsMap.entrySet()) {
                    // Values are bound as parameters here, so the joined string needs no quoting.
                    db.execSQL("update exam_record set answer_ids = ?,last_order='' where _id = ?", new Object[]{entry.getValue(), entry.getKey()});
                }
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Joins with commas and leaves no trailing one; an empty array gives an empty string.
     */
    private String joinIds(String[] answerIds) {
        StringBuilder ids = new StringBuilder();
        for (String answerId : answerIds) {
            ids.append(answerId).append(",");
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        return ids.toString();
    }

    final void noopUpgrade(SQLiteDatabase db) {
    }

    final void upgradeToVersion7(SQLiteDatabase db) {
        try {
            // Unlike the other statements this calls execSQL directly, so a failure skips the
            // remaining calls and goes straight to the catch.
            db.execSQL("drop table if exists t_action");
            // Repeats the version 6 work, so a database upgraded through version 6 runs these
            // methods twice; the column adds then fail quietly inside execSafely.
            upgradeFrom4(db);
            upgradeExamRecordForVersion5(db);
            noopUpgrade(db);
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    final void addLianxuRightCount(SQLiteDatabase db) {
        execSafely(db, "alter table question_remark add column lianxu_right_count integer");
    }

    final void addCarStyleColumns(SQLiteDatabase db) {
        execSafely(db, "alter table question_remark add column carstyle text");
        execSafely(db, "alter table question_remark add column kemustyle text");
        // Every remark gets the XIAO_CHE car style. kemustyle is then set by chapter: up to 124 is
        // KEMU_1, 125 to 133 is KEMU_4, and higher chapters keep a null kemustyle.
        execSafely(db, "update question_remark set carstyle='" + CarStyle.XIAO_CHE.getCarStyle() + "'");
        execSafely(db, "update question_remark set kemustyle='" + KemuStyle.KEMU_1.getKemuStyle() + "' where chapter<=124");
        execSafely(db, "update question_remark set kemustyle='" + KemuStyle.KEMU_4.getKemuStyle() + "' where chapter>124 and chapter<=133");
        execSafely(db, "create table if not exists question_answer_card(_id integer primary key autoincrement,question_id integer,answer_id integer,right_count integer,error_count integer,is_last_error integer,tag integer,carstyle text,kemustyle text);");
    }

    final void addLastPracticeTime(SQLiteDatabase db) {
        execSafely(db, "alter table question_remark add column last_practice_time integer");
        // Backfills 0 so existing rows never hold null in the new column.
        execSafely(db, "update question_remark set last_practice_time=0");
    }

    final void addExamType(SQLiteDatabase db) {
        execSafely(db, "alter table exam_record add column exam_type text");
    }

    final void createPracticeStatistics(SQLiteDatabase db) {
        execSafely(db, "create table if not exists practice_statistics(_id integer primary key autoincrement,question_id integer,type integer,result integer,create_time integer,count_type text,is_sync integer)");
        execSafely(db, "alter table exam_record add column is_posted_for_statistics integer");
        // Sets the new flag to 0 on every existing exam record.
        execSafely(db, "update exam_record set is_posted_for_statistics=0");
    }

    final void deleteOtherCarStyles(SQLiteDatabase db) {
        // Removes remark rows of the KE_YUN and HUO_YUN car styles; rows with any other style,
        // including null, stay.
        execSafely(db, String.format("delete from question_remark where carstyle ='%s' or carstyle = '%s'", CarStyle.KE_YUN.getCarStyle(), CarStyle.HUO_YUN.getCarStyle()));
    }

    // upgrade step run when reaching each database version
    private Map<Integer, Runnable> buildUpgradeSteps(final SQLiteDatabase db) {
        // Built on each upgrade call so that every Runnable captures the database passed to
        // onUpgrade; versions 1 and 2 have no entry.
        Map<Integer, Runnable> steps = new HashMap();
        steps.put(3, new Runnable() {
            @Override
            public void run() {
                upgradeToVersion13(db);
            }
        });
        steps.put(4, new Runnable() {
            @Override
            public void run() {
                // Columns come first because migrateEmptyLastOrder selects on last_order and needs
                // it to exist; the stale-flag passes then run on question_remark.
                addExamRecordColumns(db);
                migrateEmptyLastOrder(db);
                resetStaleFavorites(db);
                resetStaleErrors(db);
            }
        });
        steps.put(5, new Runnable() {
            @Override
            public void run() {
                shiftChapters(db);
            }
        });
        steps.put(6, new Runnable() {
            @Override
            public void run() {
                // upgradeFrom4 adds the columns that upgradeExamRecordForVersion5 then fills.
                upgradeFrom4(db);
                upgradeExamRecordForVersion5(db);
                noopUpgrade(db);
            }
        });
        steps.put(7, new Runnable() {
            @Override
            public void run() {
                upgradeToVersion7(db);
            }
        });
        steps.put(8, new Runnable() {
            @Override
            public void run() {
                addLianxuRightCount(db);
            }
        });
        steps.put(9, new Runnable() {
            @Override
            public void run() {
                addCarStyleColumns(db);
            }
        });
        steps.put(10, new Runnable() {
            @Override
            public void run() {
                addLastPracticeTime(db);
            }
        });
        steps.put(11, new Runnable() {
            @Override
            public void run() {
                addExamType(db);
            }
        });
        steps.put(12, new Runnable() {
            @Override
            public void run() {
                createPracticeStatistics(db);
            }
        });
        steps.put(13, new Runnable() {
            @Override
            public void run() {
                deleteOtherCarStyles(db);
            }
        });
        return steps;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Map<Integer, Runnable> steps = buildUpgradeSteps(db);
        LogUtils.info("gaoyang", "start onUpgrade: " + oldVersion + "-----" + System.currentTimeMillis());
        // Runs each registered step from oldVersion+1 up to newVersion in ascending order and
        // skips versions with no entry. Upgrading from 10 to 13 runs steps 11, 12 and 13;
        // upgrading from 1 runs steps 3 through 13.
        for (int v = oldVersion + 1; v <= newVersion; ++v) {
            Runnable op = steps.get(v);
            if (op != null) {
                op.run();
            }
        }
        LogUtils.info("gaoyang", "end onUpgrade: " + newVersion + "-----" + System.currentTimeMillis());
    }
}
