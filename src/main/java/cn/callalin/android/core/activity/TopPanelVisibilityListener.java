/*
 * Turns top panel hide and show callbacks into one of three runnables posted 100 ms later through
 * TaskExecutor; each runnable reaches the owner through this listener's owner field.
 */
package cn.callalin.android.core.activity;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.TopPanelCallback;

class TopPanelVisibilityListener implements TopPanelCallback {
    public void onTopPanelHide() {
        TaskExecutor.postDelayed(new HideTopPanelRunnable(this), 100L);
    }

    public void onTopPanelShow() {
        // Show requests are dropped while showTopPanel is off; orientation here picks the small
        // back button in landscape or the full panel in portrait.
        if (owner.showTopPanel) {
            if (owner.isCurrentOrientationLandscape()) {
                TaskExecutor.postDelayed(new ShowSmallBackRunnable(this), 100L);
            } else {
                TaskExecutor.postDelayed(new RestoreTopPanelRunnable(this), 100L);
            }
        }
    }

    final HTML5WebView2 owner;

    TopPanelVisibilityListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }
}
