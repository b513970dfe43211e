/*
 * A click on the popup's top view closes the popup without cleaning anything, the same as cancel.
 */
package cn.callalin.android.message.activity;

import android.view.View;

class CleanTopClickListener implements View.OnClickListener {
    final MessageCleanActivity activity;

    CleanTopClickListener(MessageCleanActivity messageCleanActivity) {
        this.activity = messageCleanActivity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
