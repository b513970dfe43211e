/*
 * Supplies the Practice2 ViewPager with one QuestionView per question, plus a result panel at the
 * index equal to the question list size. Question views are obtained from and handed back to
 * answerRecorder, and each is tagged with its position for findViewWithTag lookups. setPrimaryItem
 * does the page-change work: it resets the old page's video, starts the new one, syncs the sliding
 * panel, reports the swipe and stores the new position as the done count.
 */
package cn.callalin.android.jiakao.uygur;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class PracticePagerAdapter extends PagerAdapter {
    final Practice2 practice;
    /**
     * Forces the page setup on the first call, even when the position already equals the stored
     * done count.
     */
    private boolean firstBind = true;

    PracticePagerAdapter(Practice2 practice) {
        this.practice = practice;
    }

    @Override
    public int getCount() {
        return practice.questionCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page after the last question is the result panel.
        if (position == practice.practiceState.getQuestions().size()) {
            return practice.createResultPanel(container);
        }
        QuestionView questionView = practice.answerRecorder.obtainQuestionPanel(practice, practice.deviceId, practice.practiceState.isExamMode(), practice.practiceState.isReviewing(), practice.eventBus, practice);
        Question question = practice.practiceState.getQuestions().get(position);
        container.addView(questionView, new ViewPager.LayoutParams());
        questionView.setPracticeMode(practice.practiceState.getTotalCount());
        questionView.setVipPractice(practice.practiceState.getTotalCount() == 10 ||
                practice.practiceState.getTotalCount() == 11);
        questionView.bindQuestion(question, practice.practiceState.isReviewing());
        // The tag is an Integer equal to the position; setPrimaryItem and the page change listener
        // find pages by the done count.
        questionView.setTag(position);
        return questionView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so each page
        // is rebound from the current state.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof QuestionView) {
            QuestionView questionView = (QuestionView) object;
            questionView.release();
            container.removeView(questionView);
            practice.answerRecorder.recycleQuestionPanel(questionView);
        } else {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // When canCloseSelf is set, the panel wrapper is hidden and a close tip is shown, and none
        // of the page-change work below runs.
        if (practice.canCloseSelf) {
            practice.findViewById(R.id.sliding_wrapper).setVisibility(View.GONE);
            TextView closePanel = (TextView) practice.findViewById(R.id.close_panel);
            closePanel.setVisibility(View.VISIBLE);
            closePanel.setText(practice.getResources().getString(R.string.tip_close_practice));
        } else {
            int lastPosition = practice.practiceState.getDoneCount();
            // ViewPager calls this repeatedly for the same page, so the work runs only once for
            // each new position.
            if (firstBind || (lastPosition != position)) {
                firstBind = false;
                final QuestionView lastView = (QuestionView) container.findViewWithTag(lastPosition);
                if (lastView != null) {
                    lastView.postVideoReset(0L);
                }
                if (object instanceof QuestionView) {
                    QuestionView questionView = (QuestionView) object;
                    questionView.bringToFront();
                    questionView.scheduleVideoStart();
                    // 刷新辅助面板
                    practice.slidingPanel.moveToQuestion(position, questionView.getQuestion().isStarred());
                    // TextUtils.isEmpty treats null as empty, so a missing explanation also hides
                    // the checkbox.
                    if (TextUtils.isEmpty(questionView.getQuestion().getExplanation())) {
                        practice.slidingPanel.setCheckBoxVisible(false);
                    } else {
                        practice.slidingPanel.setCheckBoxVisible(true);
                    }

                    // ScrollToPositionRunnable sets pageSwitching before an automatic scroll, and
                    // it is cleared here. Otherwise the direction comes from comparing the old and
                    // new positions; for example, 5 to 4 reports a backward swipe, and equal
                    // positions report nothing.
                    if (practice.pageSwitching) {
                        practice.pageSwitching = false;
                        AppHelper.onEvent("自动切换下一题");
                    } else if (lastPosition > position) {
                        // 手动向后滑动事件
                        AppHelper.onEvent("手动滑到上一题");
                    } else if (lastPosition < position) {
                        AppHelper.onEvent("手动滑到下一题");
                    }
                    // The position is stored after the comparisons above, which need the old
                    // value.
                    practice.practiceState.setDoneCount(position);
                }
            }
        }
    }
}
