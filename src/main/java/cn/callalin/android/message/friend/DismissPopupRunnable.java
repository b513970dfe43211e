/*
 * Closes the fragment's loading popup if it is showing; hideLoading posts this on the UI thread
 * after 500 ms.
 */
package cn.callalin.android.message.friend;

class DismissPopupRunnable implements Runnable {
    final FriendsBaseFragment base;

    DismissPopupRunnable(FriendsBaseFragment base) {
        this.base = base;
    }

    @Override
    public void run() {
        if (base.popupWindow.isShowing()) {
            base.popupWindow.dismiss();
        }
    }
}
