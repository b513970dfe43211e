package cn.callalin.android.core.activity;

class RestoreTopPanelRunnable implements Runnable {
    public void run() {
        // Portrait: the small back button goes and the full top panel is visible again (0 is
        // View.VISIBLE).
        parent.owner.dismissSmallBackBtn();
        parent.owner.topPanel.setVisibility(0);
    }

    final TopPanelVisibilityListener parent;

    RestoreTopPanelRunnable(TopPanelVisibilityListener toppanelvisibilitylistener) {
        parent = toppanelvisibilitylistener;
    }
}
