/*
 * Runnable wrapper around practice.slidingPanel.refreshTheme(), so the theme refresh can be run
 * later.
 */
package cn.callalin.android.jiakao.uygur;

class PracticeRefreshRunnable implements Runnable {
    final Practice2 practice;

    PracticeRefreshRunnable(Practice2 practice) {
        this.practice = practice;
    }

    @Override
    public void run() {
        practice.slidingPanel.refreshTheme();
    }
}
