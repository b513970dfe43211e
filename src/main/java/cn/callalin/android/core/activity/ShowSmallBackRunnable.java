/*
 * Delayed task that swaps the full top panel for the small back button; unlike
 * HideTopPanelRunnable it does not recheck orientation.
 */
package cn.callalin.android.core.activity;

import android.view.View;

class ShowSmallBackRunnable implements Runnable {
    public void run() {
        parent.owner.showSmallBackBtn();
        parent.owner.topPanel.setVisibility(View.GONE);
    }

    final TopPanelVisibilityListener parent;

    ShowSmallBackRunnable(TopPanelVisibilityListener toppanelvisibilitylistener) {
        parent = toppanelvisibilitylistener;
    }
}
