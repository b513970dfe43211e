/*
 * Builds exam question lists from the plans returned by QuestionQuery.listExamChances(). For each
 * plan, collectItems asks loadItemsByType for the true/false, single and multiple-choice quotas.
 * loadItemsByType ranks every candidate id at random, and in sequential mode it lowers the rank of
 * questions with practice records. It then sorts the candidates and keeps the first count of them.
 * buildQuestions turns the kept items into Question objects ordered all true/false first, then
 * single, then multiple choice.
 */
package cn.callalin.android.jiakao.uygur.exam;

import android.database.Cursor;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.db.QuestionDatabaseManager;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.exam.data.ExamChance;
import cn.callalin.android.jiakao.uygur.exam.data.OptionType;
import cn.callalin.android.jiakao.uygur.exam.data.RankedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ExamManager {

    private static CarStyle carStyle;
    private static ExamManager instance = new ExamManager();


    public static ExamManager getInstance() {
        if (AppHelper.getDefaultCarStyle() != carStyle) {
        }
        return instance;
    }

    /**
     * Runs once, while the static instance is created, so carStyle holds the default car style of
     * that moment.
     */
    private ExamManager() {
        carStyle = AppHelper.getDefaultCarStyle();
    }

    // 随机试卷
    public List<Question> getRandomQuestions() {
        return buildQuestions(QuestionQuery.listExamChances(), true);
    }

    // 顺序试卷
    public List<Question> getSequentialQuestions() {
        return buildQuestions(QuestionQuery.listExamChances(), false);
    }

    /**
     * Plans are processed in their given order. Each item becomes a Question with position 0,
     * shuffling on, and a running number from 1 passed to setSelectedOption, then goes into one
     * list by option type. For example, if plan one yields 2 TF and 3 single, those get numbers
     * 1-2 and 3-5. Plan two's TF items then get 6 onward and still land right after the first two
     * TF questions. Items of any other type are dropped.
     */
    private List<Question> buildQuestions(List<ExamChance> examChances, boolean isRandom) {
        List<Question> result = new ArrayList<>();
        List<Question> TF = new ArrayList<>();
        List<Question> single = new ArrayList<>();
        List<Question> multi = new ArrayList<>();

        long time = System.currentTimeMillis();
        LogUtils.debug("info", "time: " + time);
        int index = 1;
        for (ExamChance chance : examChances) {
            List<RankedItem> items = collectItems(chance, isRandom);
            for (RankedItem item : items) {
                Question question = new Question(item.getQuestionId());
                question.setSelectedOption(index++);
                question.setPosition(0);
                // 支持随机化
                question.setShuffled(true);

                if (item.getOptionType() == OptionType.TF) {
                    TF.add(question);
                } else if (item.getOptionType() == OptionType.Single) {
                    single.add(question);
                } else if (item.getOptionType() == OptionType.Multi) {
                    multi.add(question);
                }
            }
        }
        time = System.currentTimeMillis() - time;
        LogUtils.debug("info", "SQLtime: " + time);

        long time1 = System.currentTimeMillis();
        result.addAll(TF);
        result.addAll(single);
        result.addAll(multi);
        time1 = System.currentTimeMillis() - time1;
        LogUtils.debug("info", "List time: " + time1);
        return result;
    }

    /**
     * Loads the quotas for one plan in the order TF, single, multi.
     * QuestionQuery.clearChapterIndex() runs first, once per plan.
     */
    private static List<RankedItem> collectItems(ExamChance chance, boolean isRandom) {
        List<RankedItem> result = new LinkedList<>();
        QuestionQuery.clearChapterIndex();

        result.addAll(loadItemsByType(chance.getChapter(), chance.getCity(), isRandom, OptionType.TF, chance.getTfCount()));
        result.addAll(loadItemsByType(chance.getChapter(), chance.getCity(), isRandom, OptionType.Single, chance.getSingleCount()));
        result.addAll(loadItemsByType(chance.getChapter(), chance.getCity(), isRandom, OptionType.Multi, chance.getMultiCount()));

        return result;
    }

    /**
     * @param isRandom 是否随机
     */
    private static List<RankedItem> loadItemsByType(int chapter, int city, boolean isRandom,
                                                            OptionType optionType, int count) {
        // A quota of zero or less returns an empty list before any database query.
        if (count <= 0) {
            return Collections.emptyList();
        }

        long time = System.currentTimeMillis();
        List<Question> chapterList = QuestionQuery.listQuestionIdsByType(chapter, city, optionType);
        time = System.currentTimeMillis() - time;
        LogUtils.debug("info", "getQuestionList: "+ time);

        long time1 = System.currentTimeMillis();
        List<RankedItem> list = new LinkedList<>();
        // Every candidate starts with a rank from 10000 to 19999 (nextInt(10000) gives 0 to 9999).
        // In random mode the sort below therefore acts as a shuffle.
        Random rand = new Random();
        long value;
        for (Question id : chapterList) {
            value = rand.nextInt(10000) + 10000;
            list.add(new RankedItem(id.getQuestionId(), (int) value, optionType));
        }

        // In sequential mode, questions with a record in question_remark for this chapter and type
        // are re-ranked using right_count+error_count. For example, a count of 3 gives -300 plus 0
        // to 9999, i.e. -300 to 9699. For any count of zero or more this stays below the 10000
        // floor of unrecorded questions, and each extra attempt lowers the range by 100.
        if (!isRandom) {
            Cursor cursor = null;
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("select question_id, right_count+error_count from question_remark where chapter=");
                sb.append(chapter);

                // Restricts the query to this option type within the chapter. TF, Single and Multi
                // map to option_type 0, 1 and 2 in t_question.
                switch (optionType){
                    case TF :
                        sb.append(" and question_id in(").append(getQuestionIdsByOptionType(0, chapter)).append(")");
                        break;
                    case Single :
                        sb.append(" and question_id in(").append(getQuestionIdsByOptionType(1, chapter)).append(")");
                        break;
                    case Multi :
                        sb.append(" and question_id in(").append(getQuestionIdsByOptionType(2, chapter)).append(")");
                        break;
                }

                cursor = PracticeRecordDao.getDatabase().rawQuery(sb.toString(), null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    int count1 = cursor.getInt(1);
                    // A linear scan per row; the first item with a matching id takes the new rank.
                    for (RankedItem item : list) {
                        if (item.getQuestionId() == id) {
                            value = -100 * count1 + rand.nextInt(10000);
                            item.setRank((int)value);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error("默认替换", e);
            } finally {
                CursorUtils.closeQuietly(cursor);
                PracticeRecordDao.releaseDatabase();
            }
        }
        // The order comes from RankedItem's natural ordering.
        Collections.sort(list);

        time1 = System.currentTimeMillis() - time1;
        LogUtils.debug("info", "sort: "+ time1);

        long time2 = System.currentTimeMillis();
        List<RankedItem> result = new ArrayList<>();
        // Fewer candidates than the quota raises an exception rather than returning a shorter
        // list. It propagates out through buildQuestions.
        if (list.size() < count) {
            throw new IllegalArgumentException("The chapterList.size can not be less than chance count," +
                    "list.size=" + list.size() + ",count=" + count + ",chapter=" + chapter +
                    ",city=");
        } else {
            for (int i = 0; i < count; i++) {
                result.add(list.get(i));
            }
        }
        time2 = System.currentTimeMillis() - time2;
        LogUtils.debug("info","done: "+time2);
        return result;
    }

    /**
     * Returns the t_question ids for one option type and chapter as a quoted comma list for the
     * in(...) clause; for example, ids 12 and 15 give '12','15'. The last character, the trailing
     * comma, is removed. With no rows, deleteCharAt on the empty builder throws, the catch logs
     * it, and an empty string is returned. The question database is closed in every case.
     */
    private static String getQuestionIdsByOptionType(int optionType, int chapterId) {
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery("select question_id from t_question " +
                    "where option_type=? and chapter_id=?", new String[]{String.valueOf(optionType), String.valueOf(chapterId)});
            while (cursor.moveToNext()) {
                sb.append("'").append(cursor.getString(0)).append("',");
            }
            sb.deleteCharAt(sb.length()-1);
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        LogUtils.debug("info", "getQuestionIdsByOptionType time: " + (System.currentTimeMillis() - time));
        return sb.toString();
    }
}
