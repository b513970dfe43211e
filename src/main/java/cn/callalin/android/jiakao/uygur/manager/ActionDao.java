/*
 * Stores and reads progress markers in the t_action table, one row per combination of type, car
 * style, kemu style and question id. The save methods share one pattern: exists checks for a
 * matching row, then insert2 adds one with action ADD, or an update rewrites its value and time.
 * queryValue reads a stored value back as an int. Each getDatabase call is paired with
 * releaseDatabase in a finally block, and exceptions caught along the way are logged, not
 * rethrown.
 */
package cn.callalin.android.jiakao.uygur.manager;

import android.content.ContentValues;
import android.database.Cursor;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.manager.type.Action;
import cn.callalin.android.jiakao.uygur.manager.type.LastIndexType;

/**
 * [数据持久化]
 * 用于保存/查找记录操作记录
 */
public class ActionDao {

    /**
     * True when at least one row matches type, car style and kemu style. The question id joins the
     * filter only when it is non-empty, so an empty or null questionId matches rows with any
     * question id. Any exception is logged and reported as false, which sends callers down the
     * insert path.
     */
    private static boolean exists(LastIndexType type, KemuStyle style, CarStyle carstyle, String questionId) {
        boolean ret = true;
        Cursor cursor = null;
        try {
            if (StringUtils.isEmpty(questionId) == true) {
                // 根据 type/style 查询
                cursor = PracticeRecordDao.getDatabase().rawQuery("select * from t_action where type is ? and carstyle is ? and kemustyle is ?", new String[]{
                        type.getType(), carstyle.getCarStyle(), style.getKemuStyle()});
            } else {
                cursor = PracticeRecordDao.getDatabase().rawQuery("select * from t_action where type is ? and carstyle is ? and kemustyle is ? and question_id is ?", new String[]{
                        type.getType(), carstyle.getCarStyle(), style.getKemuStyle(), questionId});
            }
            // Only the first row is checked. The early return still passes through finally, so the
            // cursor is closed and the database released here too.
            if (cursor.moveToNext()) {
                return true;
            }
            ret = false;
        } catch (Exception e) {
            LogUtils.log("默认替换", e);
            return false;
        } finally {
            CursorUtils.close(cursor);
            PracticeRecordDao.releaseDatabase();
        }

        return ret;
    }

    /**
     * Adds a row unconditionally, stamped with System.currentTimeMillis, which is why every caller
     * runs exists first. On error the row is simply not written.
     */
    private static void insert2(String questionId, String tablename, LastIndexType type, String value, KemuStyle style, CarStyle carStyle) {
        try {
            ContentValues values = new ContentValues();
            values.put("question_id", questionId);
            values.put("type", type.getType());
            values.put("action", Action.ADD.getAction());
            values.put("value", value);
            values.put("time", System.currentTimeMillis());
            values.put("carstyle", carStyle.getCarStyle());
            values.put("kemustyle", style.getKemuStyle());
            PracticeRecordDao.getDatabase().insert(tablename, null, values);

        } catch (Exception e) {
            LogUtils.log("默认替换", e);
        } finally {
            PracticeRecordDao.releaseDatabase();
        }
    }

    protected static void saveChapter(String chapterId, String questionId, CarStyle style) {
        // Chapter rows always use KEMU_NULL as their kemu style, are keyed by car style and
        // question id, and hold the chapter id as their value.
        if (exists(LastIndexType.CHAPTER, KemuStyle.KEMU_NULL, style, questionId) == false) { // 没有数据
            insert2(questionId, "t_action", LastIndexType.CHAPTER, chapterId, KemuStyle.KEMU_NULL, style);
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("value", chapterId);
                values.put("time", System.currentTimeMillis());
                PracticeRecordDao.getDatabase().update("t_action", values, "type is ? and kemustyle is ? and carstyle is ? and question_id is ?",
                        new String[]{LastIndexType.CHAPTER.getType(), KemuStyle.KEMU_NULL.getKemuStyle(), style.getCarStyle(), questionId});
            } catch (Exception e) {
                LogUtils.log("默认替换", e);
            } finally {
                PracticeRecordDao.releaseDatabase();
            }
        }
    }

    protected static void saveSequence(String value, KemuStyle style, CarStyle carStyle) {

        // A null question id makes exists ignore question_id, and the insert stores an empty one.
        // The result is one sequence row per kemu and car style, overwritten on each save.
        if (exists(LastIndexType.SEQUENCE, style, carStyle, null) == false) { // 没有数据
            insert2("", "t_action", LastIndexType.SEQUENCE, value, style, carStyle);
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("value", value);
                values.put("time", System.currentTimeMillis());
                //用 kemustyle 做 参数 e.g. (KEMU_1,KEMU_4...)
                PracticeRecordDao
                        .getDatabase()
                        .update("t_action",
                                values,
                                "type is ? and kemustyle is ? and carstyle is ? and kemustyle=?",
                                new String[]{LastIndexType.SEQUENCE.getType(), style.getKemuStyle(),
                                        carStyle.getCarStyle(), style.getKemuStyle()});
            } catch (Exception e) {
                LogUtils.log("默认替换", e);
            } finally {
                PracticeRecordDao.releaseDatabase();
            }
        }
    }

    protected static void saveQiangHua(String value, String qiangHuaId, KemuStyle style, CarStyle carStyle) {
        // This wrapper and the next two pass their id as question_id, so each id gets its own row.
        saveOrUpdate(LastIndexType.QIANG_HUA, value, qiangHuaId, style, carStyle);
    }

    protected static void saveKnowledge(String value, String knowledgeid, KemuStyle style, CarStyle carStyle) {
        saveOrUpdate(LastIndexType.KNOWLEDGE, value, knowledgeid, style, carStyle);
    }

    protected static void saveVipKnowledge(String value, String id, KemuStyle style, CarStyle carStyle) {
        saveOrUpdate(LastIndexType.VIP_KNOWLEDGE, value, id, style, carStyle);
    }

    protected static void saveVipNanti(String qid, KemuStyle style, CarStyle carStyle) {
        // This wrapper and the ones after it store the question id as the value under an empty id,
        // giving one row per type, kemu and car style. For example, saveDifficult("123", ...)
        // leaves value "123" under question_id "", and a later call with "456" overwrites it.
        saveOrUpdate(LastIndexType.VIP_NANTI, qid, "", style, carStyle);
    }

    protected static void saveDifficult(String qid, KemuStyle style, CarStyle carStyle) {
        saveOrUpdate(LastIndexType.DIFFICULT, qid, "", style, carStyle);
    }

    protected static void saveVipYicuo(String qid, KemuStyle style, CarStyle carStyle) {
        saveOrUpdate(LastIndexType.VIP_YICUO, qid, "", style, carStyle);
    }

    protected static void saveMyError(String qid, KemuStyle style, CarStyle carStyle) {
        saveOrUpdate(LastIndexType.MY_ERROR, qid, "", style, carStyle);
    }

    protected static void saveZhengYi(String tid, KemuStyle style, CarStyle carStyle) {
        saveOrUpdate(LastIndexType.ZHENG_YI, tid, "", style, carStyle);
    }

    /**
     * Parses the value column of the first matching row as an int, filtering on question_id only
     * when questionId is non-empty. It returns 0 when no row matches or the query fails. A stored
     * "17" gives 17, while "abc" throws NumberFormatException, which is caught and also yields 0,
     * so a stored 0 looks the same as no record.
     */
    protected static int queryValue(LastIndexType type, String questionId, KemuStyle style, CarStyle carStyle) {
        int ret = 0;
        Cursor cursor = null;
        try {
            if (StringUtils.isNotEmpty(questionId)) {
                cursor = PracticeRecordDao.getDatabase().rawQuery("select value from t_action where question_id=? and type=? and carstyle=? and kemustyle=?",
                        new String[]{questionId, type.getType(), carStyle.getCarStyle(), style.getKemuStyle()});
            } else {
                cursor = PracticeRecordDao.getDatabase().rawQuery("select value from t_action where type=? and carstyle=? and kemustyle=?",
                        new String[]{type.getType(), carStyle.getCarStyle(), style.getKemuStyle()});
            }

            if (cursor.moveToNext()) {
                String value = cursor.getString(0);
                ret = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogUtils.log("默认替换", e);
        } finally {
            CursorUtils.close(cursor);
            PracticeRecordDao.releaseDatabase();
        }

        return ret;
    }

    private static void saveOrUpdate(LastIndexType type, String value, String id, KemuStyle style, CarStyle carStyle) {
        // For an empty id, exists matches any question_id, while the update below matches
        // question_id is '', which is the row insert2 wrote.
        if (exists(type, style, carStyle, id) == false) { // 没有数据
            insert2(id, "t_action", type, value, style,
                    carStyle);
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("value", value);
                values.put("time", System.currentTimeMillis());
                PracticeRecordDao.getDatabase().update("t_action",
                        values, "type is ? and kemustyle is ? and carstyle is ? and question_id is ?",
                        new String[]{type.getType(), style.getKemuStyle(),
                                carStyle.getCarStyle(), id});
            } catch (Exception e) {
                LogUtils.log("默认替换", e);
            } finally {
                PracticeRecordDao.releaseDatabase();
            }
        }

    }
}
