/*
 * Runnable holding a question and a showAnswer flag. When run, it records the answer through
 * PracticeRecordDao, reading practiceState's score at that moment rather than at construction.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;

class SubmitQuestionRunnable implements Runnable {
    final Practice2 practice;
    final Question question;
    final boolean showAnswer;

    SubmitQuestionRunnable(Practice2 practice, Question question, boolean showAnswer) {
        this.practice = practice;
        this.question = question;
        this.showAnswer = showAnswer;
    }

    @Override
    public void run() {
        PracticeRecordDao.recordAnswer(question.getQuestionId(), practice.practiceState.getScore(), question.getPosition(), showAnswer);
    }
}
