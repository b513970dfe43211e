/*
 * Handles the two buttons of the exam result dialog that ExamTimer shows. Either button first
 * clears the timer's dialogShowing flag, then the left one closes the exam screen and the right
 * one restarts the practice activity on the same questions for review.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import cn.callalin.android.jiakao.uygur.Practice2;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.data.ExamSettings;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.dialog.DialogClickListener;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

class ExamDialogListener implements DialogClickListener {
    final ExamTimer timer;
    final ExamSettings result;

    ExamDialogListener(ExamTimer timer, ExamSettings result) {
        this.timer = timer;
        this.result = result;
    }

    @Override
    public void onLeftClick() {
        // Clearing the flag lets ExamTimer.requestFinish open a result dialog again.
        timer.dialogShowing = false;
        // The left button closes the exam activity.
        result.getActivity().finish();
    }

    @Override
    public void onRightClick() {
        timer.dialogShowing = false;
        // The paper opens in the view-answers mode (6) with every right and wrong answer.
        ((Practice2) result.getActivity()).startPracticeWith(new QuestionDataList(result.getQuestions()), SpanUtils.getStringById(R.string.exam_result_review));
    }
}
