/*
 * When run, moves the pager to a target page with animation. For a position below questionCount it
 * first sets pageSwitching, so setPrimaryItem reports the change as automatic; any other position
 * does nothing.
 */
package cn.callalin.android.jiakao.uygur;

class ScrollToPositionRunnable implements Runnable {
    final Practice2 practice;
    final int position;

    ScrollToPositionRunnable(Practice2 practice, int position) {
        this.practice = practice;
        this.position = position;
    }

    @Override
    public void run() {
        if (position < practice.questionCount) {
            practice.pageSwitching = true;
            practice.viewPager.requestQuickScroll();
            practice.viewPager.setCurrentItem(position, true);
        } else if (practice.practiceState.isExamMode()) {
        }
    }
}
