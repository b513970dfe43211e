package cn.callalin.android.core.activity;

class ShowSmallBackRunnable implements Runnable {
    /**
     * Landscape show request: the panel stays gone and only the small back button appears.
     */
    public void run() {
        parent.owner.showSmallBackBtn();
        parent.owner.topPanel.setVisibility(8);
    }

    final TopPanelVisibilityListener parent;

    ShowSmallBackRunnable(TopPanelVisibilityListener toppanelvisibilitylistener) {
        parent = toppanelvisibilitylistener;
    }
}
