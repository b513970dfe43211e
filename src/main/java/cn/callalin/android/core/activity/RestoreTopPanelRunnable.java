package cn.callalin.android.core.activity;

import android.view.View;

class RestoreTopPanelRunnable implements Runnable {
    public void run() {
        // Portrait: the small back button goes and the full top panel is visible again.
        parent.owner.dismissSmallBackBtn();
        parent.owner.topPanel.setVisibility(View.VISIBLE);
    }

    final TopPanelVisibilityListener parent;

    RestoreTopPanelRunnable(TopPanelVisibilityListener toppanelvisibilitylistener) {
        parent = toppanelvisibilitylistener;
    }
}
