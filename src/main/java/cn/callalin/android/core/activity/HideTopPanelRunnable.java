/*
 * Delayed task that, only in landscape, hides the top panel and shows the small back button in its
 * place; in portrait it does nothing.
 */
package cn.callalin.android.core.activity;

import android.view.View;

class HideTopPanelRunnable implements Runnable {
    public void run() {
        // Orientation is read when the task runs, after the delay, so a rotation during the delay
        // changes the outcome.
        if (parent.owner.isCurrentOrientationLandscape()) {
            parent.owner.topPanel.setVisibility(View.GONE);
            parent.owner.showSmallBackBtn();
        }
    }

    final TopPanelVisibilityListener parent;

    HideTopPanelRunnable(TopPanelVisibilityListener toppanelvisibilitylistener) {
        parent = toppanelvisibilitylistener;
    }
}
