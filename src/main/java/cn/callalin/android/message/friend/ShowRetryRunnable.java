/*
 * Switches the shared popup to its retry text and hides the progress view. It then shows the popup
 * centered over rootView if the popup is not already showing and both the root view and the
 * activity are present.
 */
package cn.callalin.android.message.friend;

import android.view.Gravity;
import android.view.View;

class ShowRetryRunnable implements Runnable {
    final FriendsBaseFragment base;

    ShowRetryRunnable(FriendsBaseFragment base) {
        this.base = base;
    }

    @Override
    public void run() {
        base.loadingView.setVisibility(View.GONE);
        base.retryText.setVisibility(View.VISIBLE);
        if (!base.popupWindow.isShowing() && base.rootView != null && base.getActivity() != null) {
            base.popupWindow.showAtLocation(base.rootView, Gravity.CENTER, 0, 0);
        }
    }
}
