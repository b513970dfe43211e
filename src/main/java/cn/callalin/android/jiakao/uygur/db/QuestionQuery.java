/*
 * Reads the question bank through the QuestionDatabaseManager singleton and turns rows into
 * Question objects, id lists, chapter and exam-chance records, and list items for grouped practice
 * screens. Most queries limit chapters to an IN clause built from t_exam_regular for the default
 * car style and current kemu, so each such call runs that chapter query first and then its own.
 * Every query method closes its cursor and then calls close() on the manager in a finally block.
 * Exceptions are logged and swallowed, and the caller gets what was collected so far or a default.
 * A static question-to-chapter map can be filled with loadChapterIndex and dropped with
 * clearChapterIndex, and getChapterIdOfQuestion checks it before the database.
 */
package cn.callalin.android.jiakao.uygur.db;

import android.database.Cursor;
import android.util.Pair;
import android.util.SparseIntArray;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.adapter.CommonListAdapter;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;
import cn.callalin.android.jiakao.uygur.data.ChapterProgress;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.exam.data.ExamChance;
import cn.callalin.android.jiakao.uygur.exam.data.OptionType;
import cn.callalin.android.jiakao.uygur.manager.ZhengYiTiIdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionQuery {

    /**
     * Maps question id to chapter id. It is null until loadChapterIndex runs and again after
     * clearChapterIndex, and while null every lookup goes to the database.
     */
    private static SparseIntArray chapterIndex;

    /**
     * Returns plain int ids of every question in the current chapters, ordered by chapter and then
     * question id, without building Question objects.
     */
    public static List<Integer> listChapterQuestionIntIds() {
        return listQuestionIntIdsInChapters(currentChapterClause());
    }

    private static List<Integer> listQuestionIntIdsInChapters(String chapterClause) {
        String sql = "select question_id from t_question where chapter_id in "
                + chapterClause
                + " order by chapter_id asc,question_id asc";
        return queryIntIds(sql);
    }

    /**
     * Same selection and order as listChapterQuestionIntIds, but each id is wrapped in a new
     * Question that carries only its id.
     */
    public static List<Question> listChapterQuestionIds() {
        String sql = "select question_id from t_question where chapter_id in "
                + currentChapterClause()
                + " order by chapter_id asc,question_id asc";
        return queryQuestionIds(sql);
    }

    /**
     * Like listChapterQuestionIds, but also copies the wrong_rate column onto each Question. If
     * the query fails partway, the questions read so far are still returned.
     */
    public static List<Question> listQuestionsWithWrongRate() {
        String selectQuestionsSql = "select question_id,wrong_rate from t_question where chapter_id in "
                + currentChapterClause()
                + " order by chapter_id asc,question_id asc";

        List<Question> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(selectQuestionsSql, null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(0);
                Question question = new Question(questionId);
                question.setWrongRate(cursor.getDouble(1));
                questions.add(question);
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return questions;
    }

    /**
     * 查数据中排名前100的错题
     *
     * @return 错题id列表
     */
    public static List<Question> listTop100WrongQuestionIds() {
        // Ordering by wrong_rate descending picks the most-missed questions first, chapter_id
        // breaks ties, and limit keeps at most the first 100 rows.
        String sql = "select question_id from t_question where chapter_id in "
                + currentChapterClause()
                + " order by wrong_rate desc,chapter_id asc limit 100";
        return queryQuestionIds(sql);
    }

    /**
     * Runs the same statement as listTop100WrongQuestionIds, so both return identical lists.
     */
    public static List<Question> listWrongQuestionIdsTop100() {
        String sql = "select question_id from t_question where chapter_id in "
                + currentChapterClause()
                + " order by wrong_rate desc,chapter_id asc limit 100";
        return queryQuestionIds(sql);
    }

    public static List<Question> listWrongQuestionIdsNext100() {
        // offset 100 skips the first page, so this yields ranks 101 to 200 of the ordering used by
        // listWrongQuestionIdsTop100. With 150 matching questions it returns the last 50.
        String sql = "select question_id from t_question where chapter_id in "
                + currentChapterClause()
                + " order by wrong_rate desc,chapter_id asc limit 100 offset 100";
        return queryQuestionIds(sql);
    }

    public static List<Question> listFallibleQuestionsNext100() {
        // Keys here use the course prefix stored in t_fallible_question. Any kemu other than
        // KEMU_1 or KEMU_4 leaves the key empty.
        String course = "";
        if (AppHelper.getKemuStyle() == KemuStyle.KEMU_1) {
            course = "course1";
        } else if (AppHelper.getKemuStyle() == KemuStyle.KEMU_4) {
            course = "course3";
        }

        // The set comes from t_fallible_question rather than the current chapters, and the ranking
        // and paging match listWrongQuestionIdsNext100.
        String sql = "select question_id from t_question where question_id in "
                + "(select question_id from t_fallible_question where course = '" + course + "')"
                + " order by wrong_rate desc,chapter_id asc limit 100 offset 100";
        return queryQuestionIds(sql);
    }

    public static List<Question> listSelectedQuestions() {
        // The helper's string is spliced into the IN list as it stands, so it has to be a
        // comma-separated id list such as 12,45,78.
        String selectedQuestionIds = ZhengYiTiIdHelper.getZhengYiTiId();
        // An empty id string returns an immutable empty list without touching the database.
        if (StringUtils.isEmpty(selectedQuestionIds)) {
            return Collections.emptyList();
        }
        String sql = "select question_id from t_question where question_id in ("
                + selectedQuestionIds
                + ")";
        return queryQuestionIds(sql);
    }

    /**
     * Counts questions in the regular chapters of the given kemu, which can differ from the
     * current one, for the default car style. Returns 0 when the query fails or reads no row.
     */
    public static int countQuestions(KemuStyle kemuStyle) {
        String sql = "select count(*) from t_question where chapter_id in "
                + chapterClauseForKemu(kemuStyle)
                + " order by chapter_id asc,question_id asc";

        int totalCount = 0;
        Cursor cursor = null;
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                totalCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return totalCount;
    }

    /**
     * Looks up the chapter ids that make up the regular exam for a car style and kemu, keeping
     * only rows whose areacode is 0.
     */
    public static List<Integer> listRegularChapterIds(CarStyle carStyle, KemuStyle kemuStyle) {
        List<Integer> chapterIds = new ArrayList<>();

        Cursor cursor = null;

        // KEMU_1 maps to kemu1 and KEMU_4 to kemu3. Any other kemu keeps the empty course string.
        String course = "";
        if (kemuStyle == KemuStyle.KEMU_1) {
            course = "kemu1";
        } else if (kemuStyle == KemuStyle.KEMU_4) {
            course = "kemu3";
        }
        try {
            String selectChapterIdsSql = "select chapter_id from t_exam_regular where car_type is ? and course=? and areacode=?";
            // Bound arguments follow the placeholder order: car type, course, then area code.
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(selectChapterIdsSql, new String[]{carStyle.getDBCarStyle(), course, "0"});
            while (cursor.moveToNext()) {
                chapterIds.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return chapterIds;
    }

    /**
     * Chapter ids for the app's default car style and current kemu. currentChapterClause builds on
     * this.
     */
    public static List<Integer> listCurrentChapterIds() {
        CarStyle carStyle = AppHelper.getDefaultCarStyle();
        KemuStyle kemuStyle = AppHelper.getKemuStyle();
        return listRegularChapterIds(carStyle, kemuStyle);
    }

    /**
     * 查询某章节下的全部题目，sectionId 未使用
     *
     * @return question_ids
     */
    public static List<Question> listQuestionIdsByChapter(int chapterId, int sectionId) {
        // sectionId does not enter the query, and the row order is left to the database.
        String sql = "select question_id from t_question where chapter_id =" + chapterId;
        return queryQuestionIds(sql);
    }

    /**
     * Reads the number after the first dot of the question's label, so a label of 3.12 yields 12.
     */
    public static int getQuestionLabelIndex(int questionId) {
        // 1 is the fallback when no row matches or the part is not numeric. A label with no dot
        // makes the [1] index throw, which is logged and leaves 1.
        int index = 1;
        Cursor cursor = null;
        try {
            String sql = "select label from t_question where question_id=" + questionId;
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                index = MiscUtils.parseInt(cursor.getString(0).split("\\.")[1], 1);
                break;
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return index;
    }

    /**
     * 通过questionid获取其对应的chapterindex
     */
    public static int getChapterIdOfQuestion(int questionId) {
        // 1 serves as the not-found value for both the cache and the database.
        int chapterId = 1;
        if (chapterIndex != null) {
            chapterId = chapterIndex.get(questionId, 1);
            // A cached chapter of 1 cannot be told apart from a miss, so such questions always
            // fall through to the query below.
            if (chapterId != 1) {
                return chapterId;
            }
        }
        Cursor cursor = null;
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase()
                    .rawQuery("select chapter_id from t_question where question_id = ?",
                            new String[]{"" + questionId});
            // Only the first row is read, because the loop breaks right away.
            while (cursor.moveToNext()) {
                chapterId = cursor.getInt(0);
                break;
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return chapterId;
    }

    /**
     * Synchronized on the class, so concurrent callers of this method run one at a time. No other
     * method here is synchronized.
     */
    public synchronized static List<ChapterProgress> listChapterInfos(int kemuCode) {
        ArrayList<ChapterProgress> chapters = new ArrayList<>();

        Cursor cursor = null;
        try {
            CarStyle carStyle = AppHelper.getDefaultCarStyle();

            String course = "";
            // kemuCode 100, 200 and 300 select kemu1, kemu3 and zigezheng. Any other code leaves
            // the course empty.
            if (kemuCode == 100) {
                course = "kemu1";
            } else if (kemuCode == 200) {
                course = "kemu3";
            } else if (kemuCode == 300) {
                course = "zigezheng";
            }

            // Returns only top-level chapter rows, where all four section columns are 0, that
            // appear in the regular exam for the default car style, in database order.
            cursor = QuestionDatabaseManager.getInstance().getDatabase()
                    .rawQuery(
                            "select title,_id,count from t_chapter where section1=0 "
                                    + "and section2=0 and section3=0 and section4=0 "
                                    + "and _id in(select chapter_id from t_exam_regular where car_type is ? and areacode=? and course is ?)",
                            new String[]{carStyle.getDBCarStyle(), "0", course});
            while (cursor.moveToNext()) {
                // Columns are read by position: title, then _id into the done count, then count
                // into the total count.
                ChapterProgress chapter = new ChapterProgress();
                chapter.setTitle(cursor.getString(0));
                chapter.setDoneCount(cursor.getInt(1));
                chapter.setTotalCount(cursor.getInt(2));
                chapters.add(chapter);
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return chapters;
    }

    /**
     * Reads per-chapter question counts of the regular exam for the current kemu and default car
     * style. Returns null rather than an empty list when the query throws.
     */
    public static ArrayList<ExamChance> listExamChances() {
        Cursor cursor = null;
        long now = System.currentTimeMillis();
        CarStyle carStyle;
        ArrayList<ExamChance> chances = new ArrayList<>();

        try {
            carStyle = AppHelper.getDefaultCarStyle();
            String course = "";
            KemuStyle kemuStyle = AppHelper.getKemuStyle();
            if (kemuStyle == KemuStyle.KEMU_1) {
                course = "kemu1";
            } else if (kemuStyle == KemuStyle.KEMU_4) {
                course = "kemu3";
            }
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(
                    "select chapter_id,count1,count2,count3 from t_exam_regular where course=? and areacode=? and car_type is ?",
                    new String[]{course, "0", carStyle.getDBCarStyle()});

            while (cursor.moveToNext()) {
                int chapterId = cursor.getInt(0);
                int count1 = cursor.getInt(1);
                int count2 = cursor.getInt(2);
                int count3 = cursor.getInt(3);
                // Column count2 is passed before count1, and the second argument is always 0, so
                // the constructor's parameter order decides where each count ends up.
                chances.add(new ExamChance(chapterId, 0, count2, count1, count3));
            }

            // Logs the milliseconds elapsed since the method started.
            LogUtils.logInfo("info", "getExamChanceList: " + (System.currentTimeMillis() - now));

            // Returning inside try still runs finally, so the cursor and database are closed
            // before the caller gets the list.
            return chances;
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
    }

    /**
     * Filters one chapter by question kind, and by section only when section is positive. Returns
     * null on failure.
     */
    public static List<Question> listQuestionIdsByType(int chapterId, int section, OptionType optionType) {
        try {
            StringBuilder sbSelectSql = new StringBuilder();
            sbSelectSql.append("select question_id from t_question where chapter_id=").append(chapterId);
            if (section > 0) {
                sbSelectSql.append(" and section=").append(section);
            }
            // TF, Single and Multi map to option_type 0, 1 and 2. Any other constant adds no kind
            // filter, and a null optionType throws, which is caught and turns into a null result.
            switch (optionType) {
                case TF:
                    sbSelectSql.append(" and option_type=").append(0);
                    break;
                case Single:
                    sbSelectSql.append(" and option_type=").append(1);
                    break;
                case Multi:
                    sbSelectSql.append(" and option_type=").append(2);
                    break;
            }
            // For chapter 5, section 0 and Single, this builds: select question_id from t_question
            // where chapter_id=5 and option_type=1 order by chapter_id asc,question_id asc.
            String sql = sbSelectSql.append(" order by chapter_id asc,question_id asc").toString();
            return queryQuestionIds(sql);
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
            return null;
        } finally {
            QuestionDatabaseManager.getInstance().close();
        }
    }

    /**
     * Builds grouped list items from a dictionary entry whose value is JSON. That JSON holds a
     * nodes array of groups, and each group holds its own nodes array of label/action entries.
     */
    public static List<ListItemData> listQiangHuaNodes(int dictionaryId) {
        Cursor cursor = null;
        ArrayList<ListItemData> itemDatas = new ArrayList<>();
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery("select value from t_dictionary where _id = " + dictionaryId, null);
            if (cursor.moveToNext()) {
                // The stored value is a blob and must pass through Question.decodeText before it
                // can be parsed as JSON.
                String jsText = Question.decodeText(cursor.getBlob(0));
                JSONObject jsonObject = new JSONObject(jsText);
                // If nodes is missing, optJSONArray yields null and the length call throws. That
                // ends the method with whatever groups were already built.
                JSONArray jsonArray = jsonObject.optJSONArray("nodes");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject oneGroupObject = jsonArray.optJSONObject(i);
                    JSONArray groupedNodes = oneGroupObject.optJSONArray("nodes");

                    List<CommonListAdapter.QiangHuaNodeData> items = new ArrayList<>();
                    int totalQuestionCountInGroup = 0;
                    for (int j = 0; j < groupedNodes.length(); j++) {
                        JSONObject node = groupedNodes.optJSONObject(j);

                        CommonListAdapter.QiangHuaNodeData qiangHuaNodeData = new CommonListAdapter.QiangHuaNodeData();

                        String action = node.optString("action");
                        qiangHuaNodeData.label = node.optString("label");
                        // The tag id is the second '='-separated part of action, so tag=42 gives
                        // 42. An unparsable part gives 1, and an action without '=' throws and
                        // stops all further groups.
                        qiangHuaNodeData.tagId = MiscUtils.parseInt(action.split("=")[1], 1);

                        // Each node costs a separate database query. Its count only adds to the
                        // group total; the question ids themselves are not kept.
                        List<Integer> tagQuestionIds = queryTagQuestionIds(qiangHuaNodeData.tagId);
                        totalQuestionCountInGroup += tagQuestionIds.size();

                        items.add(qiangHuaNodeData);
                    }

                    // Groups whose tags match no question in the current chapters are dropped.
                    // index still uses the JSON position, so the shown indexes can skip numbers,
                    // e.g. 1, 3.
                    if (totalQuestionCountInGroup > 0) {
                        ListItemData itemData = new ListItemData();
                        itemData.title = oneGroupObject.optString("label");
                        itemData.index = String.valueOf(i + 1);
                        // The subtitle is the count followed by a localized suffix from resources,
                        // read through TaskExecutor's context.
                        itemData.subtitle = totalQuestionCountInGroup + TaskExecutor.getContext().getString(R.string.ccmn_question_count);
                        // The node list for the group is stored in extras under the data key.
                        itemData.extras.put("data", items);

                        itemDatas.add(itemData);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return itemDatas;
    }

    /**
     * Builds one list item per node that has questions. tags serves as a pre-fetched question/tag
     * table when non-empty; otherwise each node is looked up in the database.
     */
    public static List<ListItemData> buildQiangHuaNodeGroups(List<Pair<Integer, Integer>> tags, ArrayList<CommonListAdapter.QiangHuaNodeData> nodes) {
        ArrayList<ListItemData> itemDatas = new ArrayList<>();
        try {
            for (int i = 0; i < nodes.size(); i++) {
                CommonListAdapter.QiangHuaNodeData node = nodes.get(i);
                // The list holds the first element of each matching pair, which for pairs from
                // listTagPairs is a question id.
                List<Integer> tagIds = filterTagIds(tags, node.tagId);
                if (tagIds.size() > 0) {
                    ListItemData itemData = new ListItemData();
                    itemData.title = node.label;
                    // index is the 1-based position in nodes, so skipped empty nodes leave gaps.
                    itemData.index = String.valueOf(i + 1);
                    itemData.subtitle = tagIds.size() + SpanUtils.getStringById(R.string.ccmn_question_count);
                    // The matched ids and the node's tag id are stored in extras under ids and
                    // tagId.
                    itemData.extras.put("ids", tagIds);
                    itemData.extras.put("tagId", node.tagId);
                    itemDatas.add(itemData);
                }
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            QuestionDatabaseManager.getInstance().close();
        }
        return itemDatas;
    }

    /**
     * 直接返回一个整型类型的题目列表
     */
    private static List<Integer> queryIntIds(String sql) {
        // Reads column 0 of each row as an int. A failure partway keeps the ids read so far, and
        // the manager is closed after every call.
        Cursor cursor = null;
        List<Integer> ids = new ArrayList<>();
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return ids;
    }

    /**
     * 按 SQL 查询题目id，并构造出对应的 Question 对象
     */
    private static List<Question> queryQuestionIds(String sql) {
        // Each Question is built from column 0 alone; any other selected column is ignored.
        Cursor cursor = null;
        List<Question> ids = new ArrayList<>();
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(0);
                Question question = new Question(questionId);
                ids.add(question);
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return ids;
    }

    /**
     * Fills chapterIndex with question-to-chapter pairs: the whole bank when loadAll is true,
     * otherwise only the current chapters.
     */
    public static void loadChapterIndex(boolean loadAll) {
        Cursor cursor = null;
        // The map is replaced before querying, so a failed query leaves an empty or partial map
        // rather than the previous one.
        chapterIndex = new SparseIntArray();
        try {
            if (loadAll) {
                cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(
                        "select question_id,chapter_id from t_question", null);
            } else {
                String clause = currentChapterClause();
                cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(
                        "select question_id,chapter_id from t_question where chapter_id in "
                                + clause, null);
            }
            while (cursor.moveToNext()) {
                // A question id seen twice keeps the later chapter, since put overwrites.
                chapterIndex.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
    }

    /**
     * 根据知识点id查找相关题目
     */
    public static List<Question> listQuestionsByKnowledge(int knowledgeId) {
        List<Question> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Knowledge links come from t_question_knowledge alone, so the result is not limited
            // to the current chapters or car style.
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(
                    "select question_id from t_question_knowledge where knowledge_id =?", new String[]{String.valueOf(knowledgeId)});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Question question = new Question(id);
                questions.add(question);
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return questions;
    }

    public static void clearChapterIndex() {
        // Setting the field to null makes getChapterIdOfQuestion skip the cache entirely.
        if (chapterIndex != null) {
            chapterIndex.clear();
            chapterIndex = null;
        }
    }

    /**
     * Each call re-reads the regular chapter ids, which opens and closes the database once before
     * the caller's own query.
     */
    static String currentChapterClause() {
        return toInClause(listCurrentChapterIds());
    }

    /**
     * Like currentChapterClause, but for an explicit kemu, still with the default car style.
     */
    static String chapterClauseForKemu(KemuStyle kemuStyle) {
        return toInClause(listRegularChapterIds(AppHelper.getDefaultCarStyle(), kemuStyle));
    }

    /**
     * Formats ids as a parenthesized comma list with surrounding spaces. For example, [3, 5, 9]
     * becomes " (3,5,9) " and an empty list becomes " () ".
     */
    private static String toInClause(List<Integer> chapterIds) {
        StringBuilder sb = new StringBuilder();
        sb.append(" (");
        for (int i = 0; i < chapterIds.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append(chapterIds.get(i));
        }
        sb.append(") ");
        return sb.toString();
    }

    /**
     * Returns true as soon as one row exists, and finally still runs after that return. Any query
     * error yields false.
     */
    static boolean existsQuestion(int questionId) {
        Cursor cursor = null;
        try {
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery("select 1 from t_question where question_id=" + questionId, null);
            while (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return false;
    }

    /**
     * Loads every (question id, tag id) pair of the current chapters in one query, ordered by
     * chapter and then question id.
     */
    public static List<Pair<Integer, Integer>> listTagPairs() {
        List<Pair<Integer, Integer>> pairs = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The clause is built inside try, so a failure there is logged the same way as a query
            // failure.
            String clause = currentChapterClause();
            String sql = "select question_id,tag_id from t_tag where chapter_id in " + clause + " order by chapter_id asc,question_id asc";
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int questionId = cursor.getInt(0);
                int tagId = cursor.getInt(1);
                pairs.add(new Pair<>(questionId, tagId));
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return pairs;
    }

    private static List<Integer> filterTagIds(List<Pair<Integer, Integer>> pairs, int tagId) {
        List<Integer> tagIds;

        // A null or empty pair list falls back to one database query for the tag. Otherwise every
        // pair is scanned, and the input order is kept.
        if (CollectionUtils.isEmpty(pairs)) {
            tagIds = queryTagQuestionIds(tagId);
        } else {
            tagIds = new ArrayList<>();
            for (Pair<Integer, Integer> pair : pairs) {
                // Comparing the Integer second to an int unboxes it, so this compares values.
                if (pair.second == tagId) {
                    tagIds.add(pair.first);
                }
            }
        }
        return tagIds;
    }

    private static List<Integer> queryTagQuestionIds(int tagId) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            String clause = currentChapterClause();
            // Restricts the tag's questions to the current chapters, in the same
            // chapter-then-question order that the in-memory path inherits from listTagPairs.
            String sql = "select question_id from t_tag where tag_id = " + tagId + " and chapter_id in " + clause + " order by chapter_id asc,question_id asc";
            cursor = QuestionDatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            LogUtils.logError("默认替换", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
            QuestionDatabaseManager.getInstance().close();
        }
        return ids;
    }

}
