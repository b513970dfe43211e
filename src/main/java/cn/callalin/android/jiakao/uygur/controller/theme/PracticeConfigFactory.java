/*
 * Builds the ExamSession for a practice or exam screen from a mode code and the launching Intent.
 * createConfig chooses questions, title and flags per mode from intent extras, question queries,
 * stored user settings and record counters. For some modes it also writes a timestamp or a
 * shuffled order back to UserSettings. It then attaches one answer card per question: cards with
 * ids only when just undone questions are shown, otherwise cards from buildAnswerCards, which uses
 * the mode code and the session's score value as a key into saved records. getDurationSeconds
 * supplies the exam time limit.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.content.Intent;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.UserSettings;
import cn.callalin.android.jiakao.uygur.data.AnswerCardData;
import cn.callalin.android.jiakao.uygur.data.ExamSession;
import cn.callalin.android.jiakao.uygur.data.ExamType;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.exam.ExamManager;
import cn.callalin.android.jiakao.uygur.manager.ActionManager;
import cn.callalin.android.jiakao.uygur.ranking.QuestionPicker;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.ListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PracticeConfigFactory {

    /**
     * getInstance creates this lazily on first use, and the factory holds no other state.
     */
    private static PracticeConfigFactory instance;

    private PracticeConfigFactory() {
    }

    public static PracticeConfigFactory getInstance() {
        if (instance == null) {
            instance = new PracticeConfigFactory();
        }

        return instance;
    }

    /**
     * chapter is the mode code, 1 to 16, kept on the session through setTotalCount and later
     * passed to buildAnswerCards as current. Any other code falls to default, which sets no name
     * or questions.
     */
    public ExamSession createConfig(int chapter, Intent intent) {
        UserSettings settings = JApplication.getInstance().getSettings();
        ExamSession session = new ExamSession();
        session.setTotalCount(chapter);
        // When intent_just_show_undone is true, modes 1, 2, 3 and 8 take their questions from the
        // parcelled undone list instead of a query.
        session.setNeedSync(intent.getBooleanExtra("intent_just_show_undone", false));

        List<Question> questionList;
        QuestionDataList dataList;
        switch (chapter) {
            case 1:
                session.setName("章节练习");
                // Chapter and section default to 1 and 0. The chapter number is also set as the
                // score, so it becomes the key for that chapter's saved answer cards.
                int _count = intent.getIntExtra("__chapter__", 1);
                int test = intent.getIntExtra("__section__", 0);
                if (session.isNeedSync()) {
                    dataList = intent.getParcelableExtra("intent_just_show_undone_data_list");
                    session.setQuestions(dataList.getQuestions());
                } else {
                    questionList = QuestionQuery.listQuestionIdsByChapter(_count, test);
                    session.setQuestions(questionList);
                    session.setShowResult(true);
                }
                // __from_index__ sets the starting position and defaults to the first question.
                int doneIndex = intent.getIntExtra("__from_index__", 0);
                session.setDoneCount(doneIndex);
                session.setScore(_count);
                session.setFinished(true);
                session.setLocked(true);
                session.setPkMode(true);
                // The time of this visit is written to UserSettings and saved at once.
                settings.setLastChapterTime(System.currentTimeMillis());
                settings.save();
                break;
            case 2:
                session.setName("顺序练习");
                if (session.isNeedSync()) {
                    dataList = intent.getParcelableExtra("intent_just_show_undone_data_list");
                    session.setQuestions(dataList.getQuestions());
                } else {
                    // A list supplied by the caller takes priority; without one, the chapter
                    // questions are queried.
                    dataList = intent.getParcelableExtra("__question_data_list__");
                    if (dataList == null) {
                        questionList = QuestionQuery.listChapterQuestionIds();
                        session.setQuestions(questionList);
                    } else {
                        session.setQuestions(dataList.getQuestions());
                    }
                    session.setShowResult(true);
                }

                doneIndex = intent.getIntExtra("__from_index__", 0);
                session.setDoneCount(doneIndex);
                // Fixed score values per mode, here 1000, are the keys that buildAnswerCards
                // passes to PracticeRecordDao.getAnswerCards.
                session.setScore(1000);
                session.setFinished(true);
                session.setLocked(true);
                session.setPkMode(true);
                session.setPaused(true);
                settings.setLastSequenceTime(System.currentTimeMillis());
                settings.save();
                break;
            case 3:
                session.setName("随机练习");
                doneIndex = intent.getIntExtra("__from_index__", 0);
                if (session.isNeedSync()) {
                    dataList = intent.getParcelableExtra("intent_just_show_undone_data_list");
                    session.setQuestions(dataList.getQuestions());
                } else {
                    questionList = new ArrayList<Question>();
                    List<Question> chapterQuestions = QuestionQuery.listChapterQuestionIds();
                    // A stored random order is rebuilt from its saved ids unless the start index
                    // is -1 or no order is stored. Otherwise ListUtils.randomPick is asked for as
                    // many questions as the chapter list holds, their ids are saved as the new
                    // order, and the start resets to 0. Example: an index of 5 with a stored list
                    // resumes at 5, while -1 picks anew from 0.
                    if (doneIndex != -1 && !CollectionUtils.isEmpty(settings.getRandomIdList())) {

                        List<Integer> randomIds = settings.getRandomIdList();
                        for (int id : randomIds) {
                            questionList.add(new Question(id));
                        }
                    } else {
                        questionList = ListUtils.randomPick(chapterQuestions, chapterQuestions.size());
                        List<Integer> randomIds = new LinkedList<Integer>();
                        for (Question question : questionList) {
                            randomIds.add(question.getQuestionId());
                        }

                        settings.setRandomIdList(randomIds);
                        settings.setLastRandomIndex(0);
                        doneIndex = 0;
                    }

                    session.setQuestions(questionList);
                    session.setShowResult(true);
                }

                session.setDoneCount(doneIndex);
                session.setScore(2000);
                session.setFinished(true);
                session.setLocked(true);
                session.setPkMode(true);
                // Saving here covers both branches, so a new order and its reset index persist.
                settings.save();
                break;
            case 4:
                session.setName("我的收藏");
                // Modes 4, 5 and 12 pass __chapter__, default 0, to their PracticeRecordDao query.
                session.setQuestions(PracticeRecordDao.getFavoriteQuestions(intent.getIntExtra("__chapter__", 0)));
                session.setScore(3000);
                session.setFinished(true);
                session.setPaused(true);
                break;
            case 5:
                session.setName("我的错题");
                session.setQuestions(PracticeRecordDao.getErrorQuestions(intent.getIntExtra("__chapter__", 0)));
                session.setScore(4000);
                session.setFinished(true);
                session.setPaused(true);
                break;
            case 6:

                // Review mode takes questions from the parcelled list with their given answers,
                // and buildAnswerCards builds mode 6 cards straight from them.
                session.setReviewing(true);
                session.setName("查看答案");
                session.setSessionTag(intent.getStringExtra("intent_custom_title_name"));

                QuestionDataList questionDataList = intent.getParcelableExtra("__view_answer_data_list__");
                session.setQuestions(questionDataList.getQuestions());

                session.setDoneCount(intent.getIntExtra("__from_index__", 0));
                session.setScore(-1);
                session.setFinished(false);
                // Whether the answer card result panel is enabled; defaults to true.
                session.setEnabled(intent.getBooleanExtra("intent_show_answer_card_reslut_panel", true));
                break;
            case 7:
                // Questions come from the first source available: a parcelled list from the
                // caller, else a set picked by QuestionPicker for the intelligent exam using the
                // default car style and subject, else ExamManager's sequential set.
                ExamType type = (ExamType) intent.getSerializableExtra("__intent_exam_type__");
                session.setExamType(type);

                dataList = intent.getParcelableExtra("__question_data_list__");
                if (dataList != null) {
                    session.setQuestions(dataList.getQuestions());
                } else if (session.getExamType() == ExamType.INTELLIGENT_EXAM) {
                    session.setQuestions(QuestionPicker.pickQuestions(AppHelper.getDefaultCarStyle(), AppHelper.getKemuStyle()));
                } else {
                    session.setQuestions(ExamManager.getInstance().getSequentialQuestions());
                }

                if (session.getExamType() == ExamType.INTELLIGENT_EXAM) {
                    session.setName("智能考试");
                    session.setChainable(intent.getBooleanExtra("intent_kao_qian_chong_ci", false));
                } else if (session.getExamType() == ExamType.PK_EXAM) {
                    session.setName("PK比赛考试");
                } else {
                    session.setName("模拟考试");
                }

                // Exam flags plus the time limit in seconds from getDurationSeconds;
                // buildAnswerCards gives mode 7 blank cards.
                session.setWrongOnly(true);
                session.setExamMode(true);
                session.setScore(-1);
                session.setFinished(false);
                session.setQuestionLimit(getDurationSeconds());
                break;
            case 8:
                session.setName("强化练习-" + intent.getStringExtra("__intent_title__"));
                // __tag_id__ is used as the key and defaults to -1.
                session.setScore(intent.getIntExtra("__tag_id__", -1));

                if (session.isNeedSync()) {
                    dataList = intent.getParcelableExtra("intent_just_show_undone_data_list");
                    session.setQuestions(dataList.getQuestions());
                } else {
                    QuestionDataList qiangHuaDataList = intent.getParcelableExtra("__qiang_hua_data_list__");
                    session.setQuestions(qiangHuaDataList.getQuestions());
                    session.setShowResult(true);
                }

                session.setDoneCount(intent.getIntExtra("__from_index__", 0));
                session.setFinished(true);
                session.setLocked(true);
                session.setPkMode(true);
                break;
            case 9:
                session.setName("相关知识点练习");
                int knowledgeId = intent.getIntExtra("intent_knowledge_id", 1);
                List<Question> knowledgeQuestions = QuestionQuery.listQuestionsByKnowledge(knowledgeId);
                session.setQuestions(knowledgeQuestions);
                // The key is the knowledge id plus 5000, so id 12 gives 5012; mode 11 adds 70000
                // instead.
                session.setScore(knowledgeId + 5000);
                // The starting position is ActionManager's stored value for this knowledge id,
                // subject and car style.
                session.setDoneCount(ActionManager.getInstance().getKnowledgeValue(String.valueOf(knowledgeId), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle()));
                break;
            case 10:
                session.setName("VIP难题攻克练习");
                // A default car style other than XIAO_CHE uses the next-100 wrong list, and
                // XIAO_CHE uses the top-100 list.
                if (AppHelper.getDefaultCarStyle() != CarStyle.XIAO_CHE) {
                    session.setQuestions(QuestionQuery.listWrongQuestionIdsNext100());
                } else {
                    session.setQuestions(QuestionQuery.listTop100WrongQuestionIds());
                }
                session.setScore(60000);
                break;
            case 11:
                session.setName("VIP相关知识点练习");
                int kid = intent.getIntExtra("intent_knowledge_id", 1);
                List<Question> vipKnowledgeQuestions = QuestionQuery.listQuestionsByKnowledge(kid);
                session.setQuestions(vipKnowledgeQuestions);
                session.setScore(kid + 70000);
                break;
            case 12:
                session.setName("我的对题");
                session.setQuestions(PracticeRecordDao.getMasteredQuestions(intent.getIntExtra("__chapter__", 0)));
                session.setScore(80000);
                session.setFinished(true);
                break;
            case 13:
                session.setName("VIP易错题集练习");
                session.setQuestions(QuestionQuery.listFallibleQuestionsNext100());
                session.setScore(61000);
                session.setShowResult(true);
                break;
            case 14:
                session.setName("评论推送");
                session.setScore(-1);

                // A single question is shown for the comment push. A missing id extra gives a
                // Question with id -1, and the comment id is kept as the session note.
                int commentQuestionId = intent.getIntExtra("intent_comment_push_question_id", -1);
                questionList =  new ArrayList<Question>();
                questionList.add(new Question(commentQuestionId));
                session.setQuestions(questionList);
                session.setReviewing(true);
                session.setSessionNote(intent.getStringExtra("intent_comment_push_comment_id"));
                session.setDoneCount(0);
                break;
            case 15:
                session.setName("争议题集练习");
                session.setQuestions(QuestionQuery.listSelectedQuestions());
                session.setScore(90000);
                session.setDoneCount(ActionManager.getInstance().getZhengYiValue(AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle()));
                session.setShowResult(true);
                break;
            case 16:
                session.setName("难题攻克");
                session.setQuestions(QuestionQuery.listQuestionsWithWrongRate());
                session.setScore(100000);
                session.setDoneCount(ActionManager.getInstance().getDifficultValue(AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle()));
                break;
            default:
                break;
        }

        // Undone-only sessions get fresh cards with ids only and skip saved records; all other
        // sessions go through buildAnswerCards with the mode code and key.
        if (session.isNeedSync()) {
            session.setAnswerCards(answerCardsByIds(session.getQuestions()));
        } else {
            session.setAnswerCards(buildAnswerCards(session.getTotalCount(), session.getScore(), session.getQuestions()));
        }

        return session;
    }

    /**
     * Reads the exam limit from the stored reserved setting. 0 to 2 give 45 minutes for subject
     * one and 30 otherwise, 3 gives 30, 4, 5 and 7 give 60, 6 gives 90, and 8 keeps 45. Any other
     * value, negatives included, gives 0. Example: 6 returns 5400 seconds.
     */
    private int getDurationSeconds() {
        int minutes = 45;
        int r = JApplication.getInstance().getSettings().getReserved();
        if (r >= 0 && r <= 2) {
            if (!JApplication.getInstance().getSettings().isSubjectOne()) {
                minutes = 30;
            }
        } else if (r == 3) {
            minutes = 30;
        } else if (r == 4 || r == 5) {
            minutes = 60;
        } else if (r == 6) {
            minutes = 90;
        } else if (r == 7) {
            minutes = 60;
        } else if (r != 8) {
            minutes = 0;
        }
        return minutes * 60;
    }

    /**
     * Returns one card per question in question order, or an empty list for null or empty
     * questions. Mode 6 builds cards from the questions' own answers, and mode 7 starts them
     * blank. Every other mode reuses saved cards stored under the chapter key, matched by question
     * id.
     */
    public List<AnswerCardData> buildAnswerCards(int current, int chapter, List<Question> questions) {
        List<AnswerCardData> list = new ArrayList<AnswerCardData>();
        if (!CollectionUtils.isEmpty(questions)) {
            if (current == 6) {
                list.addAll(answerCardsFromQuestions(questions));
            } else if (current == 7) {
                list.addAll(blankAnswerCards(questions.size()));
            } else {
                // Saved cards are matched by id through indexOf, so an id saved twice uses its
                // first card. Ids with no saved card get a new card holding only that id. Example:
                // questions 10 and 11 with a saved card for 11 give a new card for 10 and the
                // saved one for 11.
                List<AnswerCardData> cards = PracticeRecordDao.getAnswerCards(chapter);
                List<Integer> idList = new ArrayList<Integer>();
                for (AnswerCardData card : cards) {
                    idList.add(card.getQuestionId());
                }
                for (Question question : questions) {
                    int index = idList.indexOf(question.getQuestionId());
                    if (index >= 0) {
                        AnswerCardData answerCard = cards.get(index);
                        list.add(answerCard);
                    } else {
                        list.add(new AnswerCardData(question.getQuestionId()));
                    }
                }
            }
        }
        return list;
    }

    private List<AnswerCardData> answerCardsFromQuestions(List<Question> questions) {
        List<AnswerCardData> cards = new ArrayList<AnswerCardData>();
        for (Question question : questions) {
            AnswerCardData card = new AnswerCardData();
            card.setAnswerIndex(question.getPosition());
            // A question counts as right when its chosen position equals its answer index.
            // lastError is set for every other question, answered or not, but the error count only
            // for answered ones. Example: position 0 with answer 2 gives lastError true and
            // neither count set.
            boolean correct = question.getAnswerIndex() == question.getPosition();
            card.setLastError(!correct);

            if (correct) {
                card.setRightCount(1);
            } else if (question.isAnswered()) {
                card.setErrorCount(1);
            }

            cards.add(card);
        }

        return cards;
    }

    /**
     * One card per question, each built without a question id.
     */
    private List<AnswerCardData> blankAnswerCards(int size) {
        List<AnswerCardData> list = new ArrayList<AnswerCardData>();
        for (int i = 0; i < size; i++) {
            list.add(new AnswerCardData());
        }
        return list;
    }

    /**
     * Each card carries only the question id and no saved progress.
     */
    private List<AnswerCardData> answerCardsByIds(List<Question> questions) {
        List<AnswerCardData> cards = new ArrayList<AnswerCardData>();
        for (Question question : questions) {
            cards.add(new AnswerCardData(question.getQuestionId()));
        }
        return cards;
    }
}
