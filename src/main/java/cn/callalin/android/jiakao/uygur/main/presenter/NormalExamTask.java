/*
 * Runnable posted by PracticeExamPresenter to start a full exam. It asks the ExamManager singleton
 * for a random question list, wraps that list in a QuestionDataList, and opens Practice2 in mode 7
 * with exam type NORMAL_REAL_EXAM.
 */
package cn.callalin.android.jiakao.uygur.main.presenter;

import android.content.Intent;

import cn.callalin.android.jiakao.uygur.Practice2;
import cn.callalin.android.jiakao.uygur.data.ExamType;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.exam.ExamManager;

import java.util.List;

class NormalExamTask implements Runnable {
    final PracticeExamPresenter presenter;

    NormalExamTask(final PracticeExamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        final List<Question> questionList = ExamManager.getInstance().getRandomQuestions();
        Intent intent = new Intent(presenter.cardView.getContext(), Practice2.class);
        intent.putExtra("__pratice_mode__", 7);
        intent.putExtra("__question_data_list__", new QuestionDataList(questionList));
        intent.putExtra("__intent_exam_type__", ExamType.NORMAL_REAL_EXAM);
        // The screen is started with plain startActivity and no request code, unlike in
        // ExamLaunchTask, so it carries nothing for ExamResultReceiver's 516 check.
        presenter.cardView.getContext().startActivity(intent);
    }
}
