/*
 * Scroll step that resetAnswers posts with a delay: the section list returns to its first position
 * with no offset, and the grid goes to currentIndex, which resetAnswers has just set to 0.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.support.v7.widget.LinearLayoutManager;

class ScrollToCurrentTask implements Runnable {
    final AnswerCardPanel panel;

    ScrollToCurrentTask(AnswerCardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.useRecyclerView) {
            ((LinearLayoutManager)panel.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            panel.gridView.setSelection(panel.currentIndex);
        }
    }
}
