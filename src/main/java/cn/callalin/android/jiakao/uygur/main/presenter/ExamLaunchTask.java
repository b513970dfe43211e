/*
 * Runnable posted by PracticeExamPresenter that opens Practice2 in mode 2 over the chapter
 * question ids. It starts that screen for a result with request code 516, the same code
 * ExamResultReceiver checks.
 */
package cn.callalin.android.jiakao.uygur.main.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.callalin.android.jiakao.uygur.Practice2;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;

class ExamLaunchTask implements Runnable {
    final PracticeExamPresenter presenter;
    final int fromIndex;

    ExamLaunchTask(PracticeExamPresenter presenter, int fromIndex) {
        this.presenter = presenter;
        this.fromIndex = fromIndex;
    }

    @Override
    public void run() {
        final QuestionDataList dataList = new QuestionDataList(QuestionQuery.listChapterQuestionIds());
        Intent intent = new Intent(presenter.cardView.getContext(), Practice2.class);
        intent.putExtra("__question_data_list__", dataList);
        intent.putExtra("__pratice_mode__", 2);
        // A from index of zero or less leaves this extra out entirely.
        if (fromIndex > 0) {
            intent.putExtra("__from_index__", fromIndex);
        }
        // The card view's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) presenter.cardView.getContext();
        activity.startActivityForResult(intent, 516);
    }
}
