/*
 * Click handler that closes the fragment's loading popup, if it is showing, when the user taps the
 * popup's root area.
 */
package cn.callalin.android.message.friend;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final FriendsBaseFragment base;

    DismissPopupClickListener(FriendsBaseFragment base) {
        this.base = base;
    }

    @Override
    public void onClick(View v) {
        if (base.popupWindow.isShowing()) {
            base.popupWindow.dismiss();
        }
    }
}
