package cn.callalin.android.jiakao.uygur.controller.theme;

import cn.callalin.android.jiakao.uygur.data.ExamSettings;
import cn.callalin.android.jiakao.uygur.dialog.DialogClickListener;

/**
 * Handles the result dialog buttons. Both clear dialogShowing so that requestFinish() can act
 * again.
 */
class ExamDialogListener implements DialogClickListener {
    final ExamTimer timer;
    final ExamSettings result;

    ExamDialogListener(ExamTimer timer, ExamSettings result) {
        this.timer = timer;
        this.result = result;
    }

    @Override
    public void onLeftClick() {
        timer.dialogShowing = false;
        // Only the left button also closes the exam activity.
        result.getActivity().finish();
    }

    @Override
    public void onRightClick() {
        timer.dialogShowing = false;
    }
}
