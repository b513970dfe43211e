/*
 * Saves a finished exam on a background thread. It sorts the paper's questions into right, wrong
 * and unanswered, and records the right and wrong ones through the PracticeRecordDao batch marks
 * and PracticeStatisticsManager. It then stores one exam record that holds joined strings of ids,
 * chosen answers and option orders. ExamTimer.finishExam creates the task and hands it to
 * TaskExecutor.runInBackground, and the task may call back into that timer to broadcast the score.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.data.ExamSettings;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.practice_statistics.PracticeStatisticsManager;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.PracticeRecord;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.QuestionStatus;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.QuestionType;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.ListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class AnswerSaveTask implements Runnable {
    final ExamTimer timer;
    final ExamSettings result;
    /**
     * startMillis and endMillis are wall-clock milliseconds computed by ExamTimer.finishExam, and
     * both go unchanged into the exam record.
     */
    final long startMillis;
    final long endMillis;

    AnswerSaveTask(ExamTimer timer, ExamSettings result, long startMillis, long endMillis) {
        this.timer = timer;
        this.result = result;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        List<Integer> correctIds = new LinkedList<Integer>();
        List<Integer> incorrectIds = new LinkedList<Integer>();
        List<Integer> allQuestionIds = new LinkedList<Integer>();
        List<String> orders = new LinkedList<String>();
        List<Question> correctQuestions = new LinkedList<Question>();
        List<Question> incorrectQuestions = new LinkedList<Question>();
        List<Integer> answerIndexes = new LinkedList<Integer>();

        // A position of 0 means unanswered, so such a question joins neither the right nor the
        // wrong list. It still adds its id, its 0 and its option order, which keeps
        // allQuestionIds, answerIndexes and orders aligned index for index. Example: positions 2,
        // 0, 3 against answer indexes 2, 1, 1 give one right id, one wrong id, and answer indexes
        // 2, 0, 3.
        for (Question question : result.getQuestions()) {
            allQuestionIds.add(question.getQuestionId());
            if (question.getPosition() != 0) {
                if (question.getPosition() == question.getAnswerIndex()) {
                    correctIds.add(question.getQuestionId());
                    correctQuestions.add(question);
                } else {
                    // The bookmark flag is set on the Question object held by result itself.
                    question.setBookmarked(true);
                    incorrectQuestions.add(question);
                    incorrectIds.add(question.getQuestionId());
                }
            }

            answerIndexes.add(question.getPosition());
            orders.add(question.getAnswerOrder());
        }

        PracticeRecordDao.markRightBatch(correctQuestions);
        PracticeRecordDao.markWrongBatch(incorrectQuestions);

        // Each answered question gets one statistics record, right ones first and then wrong ones.
        // Unanswered questions add none, so an untouched paper passes an empty list.
        List<PracticeRecord> values = new ArrayList<PracticeRecord>();
        for (Question question : correctQuestions) {
            values.add(new PracticeRecord(question.getQuestionId(), QuestionType.Exam, QuestionStatus.Right));
        }

        for (Question question : incorrectQuestions) {
            values.add(new PracticeRecord(question.getQuestionId(), QuestionType.Exam, QuestionStatus.Error));
        }
        PracticeStatisticsManager.getInstance().addRecords(values);
        LogUtils.debug("gaoyang", "use time1 : " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        String mistakeIdList = ListUtils.joinIntegers(incorrectIds);
        String hasDoneIdList = ListUtils.joinIntegers(correctIds);
        String allQuestionIdsString = ListUtils.joinIntegers(allQuestionIds);
        String yourAnswerIndexes = ListUtils.joinIntegers(answerIndexes);
        String itemOrderList = ListUtils.joinStrings(orders);
        // The record is tagged with AppHelper.getKemuStyle(), and the last argument is passed as
        // null. The returned record id is then kept on result through setTimeLimit.
        int recordId = PracticeRecordDao.insertExamRecord(
                result.getExamType(),
                startMillis,
                endMillis,
                mistakeIdList,
                hasDoneIdList,
                allQuestionIdsString,
                yourAnswerIndexes,
                itemOrderList,
                result.getQuestionCount(),
                AppHelper.getKemuStyle(),
                null
        );
        result.setTimeLimit(recordId);

        LogUtils.debug("gaoyang", "use time2 : " + (System.currentTimeMillis() - time));
        // The broadcast is sent only when chapter plus question count is positive, and it runs on
        // this background thread. Example: 0 + 92 sends 92, while 0 + 0 sends nothing.
        if (result.getChapter() + result.getQuestionCount() > 0) {
            timer.broadcastScore(result.getQuestionCount());
        }
    }
}
