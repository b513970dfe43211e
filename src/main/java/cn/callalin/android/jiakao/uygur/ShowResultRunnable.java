/*
 * Runnable that, when run, builds the result data from practice and passes it to
 * examTimer.finishExam.
 */
package cn.callalin.android.jiakao.uygur;

class ShowResultRunnable implements Runnable {
    final Practice2 practice;

    ShowResultRunnable(Practice2 practice) {
        this.practice = practice;
    }

    @Override
    public void run() {
        practice.examTimer.finishExam(practice.buildResultData());
    }
}
