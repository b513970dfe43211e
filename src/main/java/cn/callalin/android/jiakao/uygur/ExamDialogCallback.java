/*
 * Handles the two buttons of a dialog raised during a Practice2 exam. The left one reports an
 * event chosen by the subject setting and asks examTimer to finish with buildResultData(). The
 * right one sets scoreWarningShown and moves to the next page.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.jiakao.uygur.dialog.DialogClickListener;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class ExamDialogCallback implements DialogClickListener {
    final Practice2 practice;

    ExamDialogCallback(Practice2 practice) {
        this.practice = practice;
    }

    @Override
    public void onLeftClick() {
        if (practice.settings.isSubjectOne()) {
            AppHelper.onEvent("驾考首页-科目一-模拟考试-错了11题（交卷）");
        } else {
            AppHelper.onEvent("驾考首页-科目四-模拟考试-错了11题（交卷）");
        }
        practice.examTimer.requestFinish(practice.buildResultData());
    }

    @Override
    public void onRightClick() {
        practice.scoreWarningShown = true;
        practice.goToNextPage();
    }
}
