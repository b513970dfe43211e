package cn.callalin.android.jiakao.uygur;

/**
 * Posted once after the first resume of a view-answers session (mode 6) that asks for the answer
 * card result panel: it opens the answer card, which shows every question's result.
 */
class FirstResumeRunnable implements Runnable {
    final Practice2 practice;

    FirstResumeRunnable(Practice2 practice) {
        this.practice = practice;
    }

    @Override
    public void run() {
        practice.slidingPanel.expandPanel();
    }
}
