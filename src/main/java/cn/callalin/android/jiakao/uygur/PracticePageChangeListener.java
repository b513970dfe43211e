/*
 * Keeps the sliding panel shadow and the current question's video in step with ViewPager
 * scrolling. The shadow view is looked up once in the constructor, so the activity content must
 * already be set when this listener is built.
 */
package cn.callalin.android.jiakao.uygur;

import android.support.v4.view.ViewPager;
import android.view.View;

class PracticePageChangeListener implements ViewPager.OnPageChangeListener {
    final Practice2 practice;
    View shadowView;

    PracticePageChangeListener(Practice2 practice) {
        this.practice = practice;
        shadowView = practice.findViewById(R.id.sliding_panel_shadow);
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixel) {
        // The shadow moves left by the scrolled pixels; for example, 120 gives a translationX of
        // -120.
        shadowView.setTranslationX(-pixel);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        QuestionView currentView = (QuestionView)
                practice.viewPager.findViewWithTag(practice.practiceState.getDoneCount());
        // 1 is ViewPager's dragging state and 0 its idle state.
        if (state == 1) {
            if (currentView != null) {
                currentView.setDragging(true);
                currentView.pauseVideoWithFrame();
            }
        } else if (state == 0) {
            if (currentView != null) {
                currentView.setDragging(false);
                currentView.resumeVideo();
            }

            // The flag is cleared before refreshing, so each flagged answer triggers one progress
            // refresh.
            if (practice.lastAnswerRight) {
                practice.lastAnswerRight = false;
                practice.refreshProgress();
            }
        }
    }
}
