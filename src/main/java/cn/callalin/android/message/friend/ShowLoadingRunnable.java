/*
 * Switches the shared popup to its progress view and hides the retry text. It then shows the popup
 * centered over rootView if the popup is not already showing and both the root view and the
 * activity are present.
 */
package cn.callalin.android.message.friend;

import android.view.Gravity;
import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final FriendsBaseFragment base;

    ShowLoadingRunnable(FriendsBaseFragment base) {
        this.base = base;
    }

    @Override
    public void run() {
        base.loadingView.setVisibility(View.VISIBLE);
        base.retryText.setVisibility(View.GONE);
        if (!base.popupWindow.isShowing() && base.rootView != null && base.getActivity() != null) {
            base.popupWindow.showAtLocation(base.rootView, Gravity.CENTER, 0, 0);
        }
    }
}
