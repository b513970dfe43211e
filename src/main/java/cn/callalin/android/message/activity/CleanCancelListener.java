/*
 * Cancel button of the clean confirmation popup; it only closes the popup stored on
 * MessageCleanActivity and leaves all data untouched.
 */
package cn.callalin.android.message.activity;

import android.view.View;

class CleanCancelListener implements View.OnClickListener {
    final MessageCleanActivity activity;

    CleanCancelListener(MessageCleanActivity messageCleanActivity) {
        this.activity = messageCleanActivity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
