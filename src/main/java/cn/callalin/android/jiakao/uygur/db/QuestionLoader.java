/*
 * Fills a Question from its t_question row in the question database and adds favorite and error
 * flags from the practice record database, matched on the current carstyle and kemustyle. If no
 * row exists, the question is filled from a null cursor with both flags false; exceptions are
 * logged and swallowed.
 */
package cn.callalin.android.jiakao.uygur.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

public class QuestionLoader {
    public static void load(Question question) {
        Cursor query = null;
        Cursor rawQuery = null;
        // isError starts true but ends true only when a remark row exists with is_error equal to
        // 1; a missing row or any other value clears it.
        boolean isError = true;
        boolean isFavor = false;
        boolean statOpened = false;
        try {
            rawQuery = QuestionDatabaseManager.getInstance().getDatabase().rawQuery("select * from t_question where question_id=" + question.getQuestionId(), null);
            if (rawQuery.moveToNext()) {
                SQLiteDatabase stat = PracticeRecordDao.getDatabase();
                statOpened = true;
                query = stat.rawQuery("select is_favor,is_error from question_remark where question_id=" + question.getQuestionId() + " and carstyle=? and kemustyle=?",
                        new String[]{AppHelper.getDefaultCarStyle().getCarStyle(), AppHelper.getKemuStyle().getKemuStyle()});
                if (query.moveToNext()) {
                    isFavor = query.getInt(0) == 1;
                    if (query.getInt(1) != 1) {
                        isError = false;
                    }
                } else {
                    isError = false;
                }
                Question.fillFromCursor(question, rawQuery, isFavor, isError);
            } else {
                Question.fillFromCursor(question, null, false, false);
                query = null;
            }
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            // Runs even after an exception, so both cursors close and the database references
            // taken here are released.
            CursorUtils.close(rawQuery);
            CursorUtils.close(query);
            // statOpened guards this so the practice database is released only when it was
            // actually obtained.
            if (statOpened) {
                PracticeRecordDao.releaseDatabase();
            }
            // Balances the reference getDatabase took above.
            QuestionDatabaseManager.getInstance().close();
        }
    }
}
