/*
 * Stores a learner's practice history in a local SQLite statistics database: per-question answer
 * cards keyed by tag, per-question remark rows holding error, favourite and streak counts, and
 * finished exam records. Nearly every read and write is scoped to the current car style and kemu
 * style from AppHelper, so each style pair sees its own set of rows. All methods share one static
 * SQLiteDatabase obtained through getDatabase, which adds a hold on the helper. Each method pairs
 * its getDatabase use with releaseDatabase in a finally block, and the database closes once the
 * last hold is returned. The batch methods open a transaction and call the single-question methods
 * inside it, relying on them to rethrow failures so the whole batch can roll back.
 */
package cn.callalin.android.jiakao.uygur.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.data.AnswerCardData;
import cn.callalin.android.jiakao.uygur.data.ExamType;
import cn.callalin.android.jiakao.uygur.data.IndexPair;
import cn.callalin.android.jiakao.uygur.data.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the database handle and hold count are shared by every caller in the
 * process.
 */
public class PracticeRecordDao {

    /**
     * Shared handle reused across calls while it is open; getDatabase replaces it when it is null
     * or has been closed.
     */
    private static SQLiteDatabase database;
    /**
     * Created lazily on first use; its acquire and release calls track how many callers currently
     * hold the database.
     */
    private static StatDbHelper dbHelper;
    /**
     * When true, releaseDatabase leaves the database open even after the hold count reaches zero.
     */
    private static boolean keepOpen = false;

    /**
     * Updates or inserts the answer card for one question under a tag and the current styles,
     * ignoring non-positive question ids or tags. Example: an existing card with right 2 and error
     * 1, answered wrongly with index 3, becomes right 2, error 2, is_last_error 1, answer_id 3.
     */
    public static void recordAnswer(int questionId, int tag, int answerIndex, boolean rightAnswer) {
        if (questionId <= 0 || tag <= 0) {
            return;
        }

        try {
            // If the existence check throws, it returns false, so the insert branch is taken.
            if (hasAnswerCard(questionId, tag)) {
                // A right answer increments right_count and clears is_last_error; a wrong one
                // increments error_count and sets it. Both branches store the chosen answer index.
                if (rightAnswer) {
                    getDatabase().execSQL("update question_answer_card set right_count=right_count+1," +
                                    "is_last_error=0,answer_id=? where question_id=? and tag=? and carstyle=? and kemustyle=?",
                            new Object[]{answerIndex, questionId, tag, AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
                } else {
                    getDatabase().execSQL("update question_answer_card set error_count=error_count+1,is_last_error=1,answer_id=? where question_id=? and tag=? and carstyle=? and kemustyle=?",
                            new Object[]{answerIndex, questionId, tag, AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
                }
            } else {
                // First answer for this card: the matching count starts at 1 and the other at 0.
                ContentValues values = new ContentValues();
                values.put("question_id", questionId);
                values.put("answer_id", answerIndex);
                values.put("right_count", rightAnswer ? 1 : 0);
                values.put("error_count", rightAnswer ? 0 : 1);
                values.put("is_last_error", rightAnswer ? 0 : 1);
                values.put("tag", tag);
                values.put("carstyle", AppHelper.getDefaultCarStyle().getCarStyle());
                values.put("kemustyle", AppHelper.getKemuStyle().getKemuStyle());
                getDatabase().insert("question_answer_card", null, values);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            // Returns the hold taken by getDatabase in whichever branch ran; hasAnswerCard returns
            // its own hold separately.
            releaseDatabase();
        }
    }

    /**
     * Reads all answer cards for a tag under the current styles into AnswerCardData objects. The
     * list is empty, never null, when nothing matches or the query fails.
     */
    public static List<AnswerCardData> getAnswerCards(int tag) {
        List<AnswerCardData> answerCardDatas = new ArrayList<AnswerCardData>();
        Cursor cursor = null;
        try {
            // The answer_id > -1 condition skips cards cleared by resetAnswerCards, which sets
            // answer_id to -1.
            cursor = getDatabase().rawQuery("select right_count,error_count,is_last_error,answer_id,question_id from question_answer_card where answer_id >-1 and tag=? and carstyle=? and kemustyle=?",
                    new String[]{String.valueOf(tag), AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
            while (cursor.moveToNext()) {
                AnswerCardData item = new AnswerCardData();
                item.setRightCount(cursor.getInt(0));
                item.setErrorCount(cursor.getInt(1));
                // is_last_error counts as true only for the value 1.
                item.setLastError(cursor.getInt(2) == 1);
                item.setAnswerIndex(cursor.getInt(3));
                item.setQuestionId(cursor.getInt(4));
                answerCardDatas.add(item);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return answerCardDatas;
    }

    /**
     * Clears every card of a tag under the current styles instead of deleting the rows. The next
     * recordAnswer for such a question therefore takes the update path, and its counts resume from
     * zero.
     */
    public static void resetAnswerCards(int tag) {
        try {
            ContentValues values = new ContentValues();
            values.put("answer_id", -1);
            values.put("right_count", 0);
            values.put("error_count", 0);
            values.put("is_last_error", 0);
            getDatabase().update("question_answer_card", values, "tag=? and carstyle=? and kemustyle=?", new String[]{String.valueOf(tag), AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Counts cards of a tag whose answer_id is above zero, using the styles passed in rather than
     * the current defaults. Returns 0 when the query fails.
     */
    public static int countAnsweredByTag(CarStyle carStyle, KemuStyle kemuStyle, int tag) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select count(*) from question_answer_card where tag=? and answer_id >0 and carstyle=? and kemustyle=?", new String[]{String.valueOf(tag), carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Removes one question's card for a tag under the current styles; failures are only logged.
     */
    private static void deleteAnswerCard(int questionId, int tag) {
        try {
            getDatabase().delete("question_answer_card", "question_id=? and tag=? and carstyle=? and kemustyle=?", new String[]{String.valueOf(questionId), String.valueOf(tag), AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Existence test used by recordAnswer. It returns false both when no row matches and when the
     * query throws.
     */
    private static boolean hasAnswerCard(int questionId, int tag) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select 1 from question_answer_card where question_id=? and tag=? and carstyle=? and kemustyle=?", new String[]{String.valueOf(questionId), String.valueOf(tag), AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
            return cursor.moveToNext();
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
            return false;
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
    }

    /**
     * Lists favourited questions as Question objects that carry only their id, ordered by chapter
     * and then id.
     */
    public static List<Question> getFavoriteQuestions(int chapter) {
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        StringBuilder sb = new StringBuilder();
        sb.append("select question_id from question_remark where is_favor=1");
        // Style values go into the SQL text directly because queryQuestions runs the statement
        // without bind arguments.
        sb.append(" and carstyle='" + carStyle.getCarStyle() + "'");
        sb.append(" and kemustyle='" + kemuStyle.getKemuStyle() + "'");
        // A positive chapter selects that chapter alone. Zero or a negative value falls back to
        // the chapter set from QuestionQuery.currentChapterClause, which is appended right after
        // "in" and so has to be a parenthesised SQL list.
        if (chapter > 0) {
            sb.append(" and chapter=" + chapter);
        } else {
            sb.append(" and chapter in ").append(QuestionQuery.currentChapterClause());
        }
        sb.append(" order by chapter asc,question_id asc");
        return queryQuestions(sb.toString());
    }

    /**
     * Counts favourites across all chapters for the given kemu style and the current default car
     * style.
     */
    public static int countFavorites(KemuStyle kemuStyle) {
        int result = 0;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        try {
            cursor = getDatabase().rawQuery("select count(*) from question_remark where is_favor=1 and carstyle=? and kemustyle = ?", new String[]{carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Same query shape as getFavoriteQuestions, selecting rows with is_error=1.
     */
    public static List<Question> getErrorQuestions(int chapter) {
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        StringBuilder sb = new StringBuilder();
        sb.append("select question_id from question_remark where is_error=1");
        sb.append(" and carstyle='" + carStyle.getCarStyle() + "'");
        sb.append(" and kemustyle='" + kemuStyle.getKemuStyle() + "'");
        if (chapter > 0) {
            sb.append(" and chapter=" + chapter);
        } else {
            sb.append(" and chapter in ").append(QuestionQuery.currentChapterClause());
        }
        sb.append(" order by chapter asc,question_id asc");
        return queryQuestions(sb.toString());
    }

    /**
     * Selects questions answered right at least once and not currently flagged as errors. This
     * includes questions later taken out of the error set by clearError.
     */
    public static List<Question> getMasteredQuestions(int chapter) {
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        StringBuilder sb = new StringBuilder();
        sb.append("select question_id from question_remark where is_error=0 and right_count >0");
        sb.append(" and carstyle='" + carStyle.getCarStyle() + "'");
        sb.append(" and kemustyle='" + kemuStyle.getKemuStyle() + "'");
        if (chapter > 0) {
            sb.append(" and chapter=" + chapter);
        } else {
            sb.append(" and chapter in ").append(QuestionQuery.currentChapterClause());
        }
        sb.append(" order by chapter asc,question_id asc");
        return queryQuestions(sb.toString());
    }

    /**
     * Counts error-flagged questions across all chapters for the given kemu style and the current
     * car style.
     */
    public static int countErrors(KemuStyle kemuStyle) {
        int result = 0;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        try {
            cursor = getDatabase().rawQuery("select count(*) from question_remark where is_error=1 and carstyle=? and kemustyle = ?", new String[]{carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Inserts one finished exam and returns its row id cast to int. SQLiteDatabase.insert reports
     * a failed insert as -1, while an exception leaves the result at 0.
     */
    public static int insertExamRecord(ExamType examType, long beginMillis, long endMillis, String errorqIds, String rightqIds, String allqIds, String answerIds, String lastOrder, int score, KemuStyle kemuStyle, String cloudId) {
        int id = 0;
        try {
            // A null or empty last order is stored as an empty string.
            String lastOrder2 = StringUtils.isEmpty(lastOrder) ? "" : lastOrder;
            // A null exam type falls back to NORMAL_UNDONE_FIRST_EXAM, so exam_type is always
            // written.
            if (examType == null) {
                examType = ExamType.NORMAL_UNDONE_FIRST_EXAM;
            }
            ContentValues values = new ContentValues();
            values.put("begin_time", beginMillis);
            values.put("end_time", endMillis);
            values.put("errorq_ids", errorqIds);
            values.put("rightq_ids", rightqIds);
            values.put("all_ids", allqIds);
            values.put("answer_ids", answerIds);
            values.put("result", score);
            values.put("is_delete", "");
            values.put("last_order", lastOrder2);
            values.put("carstyle", AppHelper.getDefaultCarStyle().getCarStyle());
            values.put("kemustyle", kemuStyle.getKemuStyle());
            values.put("exam_type", examType.getExamName());
            // Without a cloud id the record is local, with is_cloud and is_posted_for_statistics
            // at 0. With one it is flagged as cloud-stored, synced and posted. Only the cloud
            // branch writes is_sync.
            if (StringUtils.isEmpty(cloudId)) {
                values.put("is_cloud", 0);//云存储
                values.put("cloud_id", "");
                values.put("is_posted_for_statistics", 0);
            } else {
                values.put("is_cloud", 1);//云存储
                values.put("cloud_id", cloudId);
                values.put("is_sync", 1);
                values.put("is_posted_for_statistics", 1);
            }
            id = (int) getDatabase().insert("exam_record", null, values);
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            releaseDatabase();
        }
        return id;
    }

    /**
     * Counts error-flagged questions in one chapter under the current styles; returns 0 on
     * failure.
     */
    public static int countErrorsByChapter(int chapter) {
        int result = 0;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        try {
            cursor = getDatabase().rawQuery("select count(*) from question_remark where is_error=1 and chapter=? and carstyle=? and kemustyle=?", new String[]{String.valueOf(chapter), carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Counts favourites in one chapter under the current styles; returns 0 on failure.
     */
    public static int countFavoritesByChapter(int chapterNo) {
        int result = 0;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        try {
            cursor = getDatabase().rawQuery("select count(*) from question_remark where is_favor=1 and chapter=? and carstyle=? and kemustyle=?", new String[]{String.valueOf(chapterNo), carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Records a wrong answer. An existing row has its error counts raised, is_error and
     * is_last_error set, the streak in lianxu_right_count reset to 0 and the practice time
     * stamped. Otherwise a new row is inserted with both error counts at 1. Example: a row with
     * error_count 2 and lianxu_right_count 4 becomes error_count 3 and lianxu_right_count 0.
     */
    public static void markWrong(int questionId, int chapter, boolean forceTip) {
        try {
            if (existsInRemark(questionId)) {
                // The existence check and this update are both scoped by car and kemu style.
                getDatabase().execSQL("update question_remark set error_count=error_count+1,is_error=1,is_last_error=1,sync_error_count=sync_error_count+1,lianxu_right_count=0,last_practice_time=? where question_id=? and carstyle=? and kemustyle=?", new Object[]{System.currentTimeMillis(), questionId, AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
            } else {
                ContentValues values = new ContentValues();
                values.put("chapter", chapter);
                values.put("question_id", questionId);
                values.put("is_error", 1);
                values.put("is_favor", 0);
                values.put("right_count", 0);
                values.put("error_count", 1);
                values.put("is_last_error", 1);
                values.put("sync_right_count", 0);
                values.put("sync_error_count", 1);
                values.put("lianxu_right_count", 0);
                values.put("carstyle", AppHelper.getDefaultCarStyle().getCarStyle());
                values.put("kemustyle", AppHelper.getKemuStyle().getKemuStyle());
                values.put("last_practice_time", System.currentTimeMillis());
                getDatabase().insert("question_remark", null, values);
            }
        } catch (Exception e) {
            // Inside a transaction the failure is rethrown, so markWrongBatch never reaches
            // setTransactionSuccessful and the whole batch rolls back. Outside one it is only
            // logged.
            LogUtils.logException("默认替换", e);
            if (database != null && database.isOpen() && database.inTransaction()) {
                throw new RuntimeException(e);
            }
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Marks every question wrong in one transaction. The hold taken here keeps the count above
     * zero while each markWrong call acquires and releases, so releaseDatabase does not close the
     * database mid-transaction.
     */
    public static void markWrongBatch(List<Question> questions) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Question question : questions) {
                markWrong(question.getQuestionId(), question.getChapterId(), true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure rethrown by any markWrong lands here, after which endTransaction rolls
            // back every row the batch wrote.
            LogUtils.logException("默认替换", e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached.
            db.endTransaction();
            releaseDatabase();
        }
    }

    /**
     * Records a right answer. It raises right and sync counts and the streak and clears
     * is_last_error, but leaves is_error unchanged. A new row starts with right_count,
     * sync_right_count and the streak at 1.
     */
    public static void markRight(int questionId, int chapter, boolean forceTip) {
        try {
            if (existsInRemark(questionId)) {
                getDatabase().execSQL("update question_remark set right_count=right_count+1,is_last_error=0,sync_right_count=sync_right_count+1,lianxu_right_count=lianxu_right_count+1,last_practice_time=? where question_id=? and carstyle=? and kemustyle=?", new Object[]{System.currentTimeMillis(), questionId, AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
            } else {
                ContentValues values = new ContentValues();
                values.put("chapter", chapter);
                values.put("question_id", questionId);
                values.put("is_error", 0);
                values.put("is_favor", 0);
                values.put("right_count", 1);
                values.put("error_count", 0);
                values.put("is_last_error", 0);
                values.put("sync_right_count", 1);
                values.put("sync_error_count", 0);
                values.put("lianxu_right_count", 1);
                values.put("carstyle", AppHelper.getDefaultCarStyle().getCarStyle());
                values.put("kemustyle", AppHelper.getKemuStyle().getKemuStyle());
                values.put("last_practice_time", System.currentTimeMillis());
                getDatabase().insert("question_remark", null, values);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
            if (database != null && database.isOpen() && database.inTransaction()) {
                throw new RuntimeException(e);
            }
        } finally {
            releaseDatabase();
        }

        //设置自动连续做对题目，将该题目清除出错题库
        boolean needClear = JApplication.getInstance().getSettings().isEnableAutoRemoveErrorQuestion();
        int continuous = JApplication.getInstance().getSettings().getMinLianxuRightCount();
        // Runs after the hold is released and outside the try. Example: with the setting on and a
        // minimum of 3, a streak that has just reached 3 clears is_error. A minimum of 0 disables
        // the check.
        if (needClear && continuous > 0) {
            int count = getContinuousRightCount(questionId);
            if (count >= continuous) {
                clearError(questionId, true);
            }
        }
    }

    /**
     * Transaction wrapper for markRight with the same rollback behaviour as markWrongBatch. The
     * automatic error clearing inside markRight also runs within this transaction.
     */
    public static void markRightBatch(List<Question> questions) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Question question : questions) {
                markRight(question.getQuestionId(), question.getChapterId(), true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            db.endTransaction();
            releaseDatabase();
        }
    }

    /**
     * Sets or clears the favourite flag, inserting a remark row with zero counts if none exists
     * for the question under the current styles.
     */
    public static void setFavorite(int questionId, int chapterNo, boolean favor, boolean forceTip) {
        try {
            int favorInt = favor ? 1 : 0;
            if (existsInRemark(questionId)) {
                getDatabase().execSQL("update question_remark set is_favor=? where question_id=? and carstyle=? and kemustyle=?", new Object[]{favorInt, questionId, AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
            } else {
                ContentValues values = new ContentValues();
                values.put("chapter", chapterNo);
                values.put("question_id", questionId);
                values.put("is_error", 0);
                values.put("is_favor", favorInt);
                values.put("right_count", 0);
                values.put("error_count", 0);
                // A row created here gets is_last_error 2, a value neither markWrong nor markRight
                // writes.
                values.put("is_last_error", 2);
                values.put("sync_right_count", 0);
                values.put("sync_error_count", 0);
                values.put("lianxu_right_count", 0);
                values.put("carstyle", AppHelper.getDefaultCarStyle().getCarStyle());
                values.put("kemustyle", AppHelper.getKemuStyle().getKemuStyle());
                getDatabase().insert("question_remark", null, values);
            }
            // Unfavouriting also removes the question's answer card stored under tag 3000.
            if (!favor) {
                deleteAnswerCard(questionId, 3000);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Takes a question out of the error set by zeroing is_error only; error and right counts and
     * the streak are kept. Does nothing if the question has no remark row under the current
     * styles.
     */
    public static void clearError(int questionId, boolean forceTip) {
        if (!existsInRemark(questionId)) {
            return;
        }
        String defaultCarStyle = AppHelper.getDefaultCarStyle().getCarStyle();
        String defaultKemuStyle = AppHelper.getKemuStyle().getKemuStyle();
        try {
            ContentValues values = new ContentValues();
            values.put("is_error", 0);
            getDatabase().update("question_remark", values, "question_id=? and carstyle=? and kemustyle=?",
                    new String[]{String.valueOf(questionId), defaultCarStyle, defaultKemuStyle});
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            releaseDatabase();
        }

        // Runs after the update's hold is released and removes the card kept under tag 4000, even
        // if the update above failed.
        deleteAnswerCard(questionId, 4000);
    }

    /**
     * True only if a remark row for the question exists with is_error=1; false on no match or
     * query failure.
     */
    public static boolean isError(int questionId) {
        boolean result = false;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        try {
            cursor = getDatabase().rawQuery("select 1 from question_remark where question_id = ? and is_error=1 and carstyle=? and kemustyle=?",
                    new String[]{String.valueOf(questionId), carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            result = cursor.moveToNext();
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Resets the streak of every error-flagged question under the current styles, so the automatic
     * removal in markRight needs a fresh run of right answers.
     */
    public static void resetContinuousRight() {
        try {
            String kemuStyle = AppHelper.getKemuStyle().getKemuStyle();
            String carStyle = AppHelper.getDefaultCarStyle().getCarStyle();
            ContentValues values = new ContentValues();
            values.put("lianxu_right_count", 0);
            getDatabase().update("question_remark", values, "is_error=1 and carstyle=? and kemustyle=?", new String[]{carStyle, kemuStyle});
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns the stored streak for the question, or 0 when it has no row under the current
     * styles.
     */
    private static int getContinuousRightCount(int questionId) {
        int count = 0;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        try {
            cursor = getDatabase().rawQuery("select lianxu_right_count from question_remark where question_id=? and carstyle=? and kemustyle=?",
                    new String[]{String.valueOf(questionId), carStyle.getCarStyle(), kemuStyle.getKemuStyle()});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return count;
    }

    /**
     * Returns the shared writable database, reopening it if it was never opened or has been closed
     * by releaseDatabase. Every call adds a hold on the helper, so each call must be matched by
     * exactly one releaseDatabase call, or the database stays open.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = getHelper().getWritableDatabase();
        }
        getHelper().acquire();
        return database;
    }

    /**
     * Only reached from getDatabase and releaseDatabase, both synchronized on the class, so the
     * lazy creation runs under that lock.
     */
    private static StatDbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = new StatDbHelper(TaskExecutor.getContext());
        }
        return dbHelper;
    }

    /**
     * Builds a list entry for questions never answered under the current styles. The subtitle is
     * the count followed by a unit suffix, and the id list travels in extras under "ids".
     */
    public static ListItemData buildUndoneItem() {
        List<Integer> questionIds = getUndoneIds();
        ListItemData item = new ListItemData();
        item.title = "未做题";
        item.subtitle = questionIds.size() + "题";
        item.tag = "1";
        item.extras.put("ids", questionIds);
        return item;
    }

    /**
     * Maps each question id, as a string, to an IndexPair of counts for the current styles.
     * Example: a row with question_id 12, right_count 3 and error_count 1 becomes "12" mapped to
     * first 1, second 3.
     */
    public static Map<String, IndexPair> getQuestionStats() {
        Map<String, IndexPair> questionStat = new HashMap<String, IndexPair>();
        Cursor cursor = null;
        try {
            String carstyle = AppHelper.getDefaultCarStyle().getCarStyle();
            String kemuStyle = AppHelper.getKemuStyle().getKemuStyle();
            cursor = getDatabase().rawQuery("select question_id,right_count,error_count from question_remark where carstyle=? and kemustyle=?"
                    , new String[]{carstyle, kemuStyle});
            while (cursor.moveToNext()) {
                IndexPair item = new IndexPair();
                //IndexPair(第一个:错误次数;第二个:作对次数)
                item.setSecond(cursor.getInt(1));
                item.setFirst(cursor.getInt(2));
                questionStat.put(cursor.getString(0), item);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return questionStat;
    }

    /**
     * Matches on question_id, car style and kemu style. The markWrong and markRight updates rely
     * on this check and match the same styles.
     */
    private static boolean existsInRemark(int questionId) {
        boolean result = false;
        Cursor cursor = null;
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        try {
            // Bind values follow this placeholder order, kemu style before car style.
            cursor = getDatabase().rawQuery("select 1 from question_remark where question_id=? and kemustyle=? and carstyle=?",
                    new String[]{String.valueOf(questionId), kemuStyle.getKemuStyle(), carStyle.getCarStyle()});
            result = cursor.moveToNext();
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        return result;
    }

    /**
     * Starts from all question ids of the current chapters and removes every id with a right or
     * wrong count under the current styles. Example: chapter ids [5, 7, 9] with a remark row for 7
     * give [5, 9].
     */
    private static List<Integer> getUndoneIds() {
        List<Integer> questionIds = QuestionQuery.listChapterQuestionIntIds();
        List<Integer> undoneIds = questionIds;
        Cursor cursor = null;
        try {
            String kemuStyle = AppHelper.getKemuStyle().getKemuStyle();
            String carStyle = AppHelper.getDefaultCarStyle().getCarStyle();
            cursor = getDatabase().rawQuery("select question_id from question_remark where (error_count>0 or right_count>0) and kemustyle=? and carstyle=?",
                    new String[]{kemuStyle, carStyle});
            while (cursor.moveToNext()) {
                // Integer.valueOf makes List.remove match by value; a plain int would be taken as
                // a position.
                questionIds.remove(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }
        // undoneIds refers to the same list that was trimmed above. If the query fails partway,
        // only the ids removed so far are missing.
        return undoneIds;
    }

    /**
     * Runs a fully built query with no bind arguments and wraps the first column of each row in a
     * Question holding only its id. A failure returns whatever rows were read before it.
     */
    private static List<Question> queryQuestions(String sql) {
        Cursor cursor = null;
        List<Question> result = new ArrayList<Question>();
        try {
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(0);
                Question question = new Question(questionId);
                result.add(question);
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            releaseDatabase();
        }

        return result;
    }

    // Closes the shared database once no caller holds it any more, unless it is kept open.
    public static synchronized void releaseDatabase() {
        // The value returned by release is treated as the number of holds still outstanding.
        int count = getHelper().release();
        if (count == 0 && !keepOpen && database != null) {
            // The field keeps pointing at the closed handle; getDatabase sees isOpen() return
            // false and opens a new one.
            CursorUtils.closeQuietly(database);
        }
    }

}
