/*
 * Menu entry for the user's own code: opens MyBarcodeActivity, closes the menu and logs the click,
 * in that order.
 */
package cn.callalin.android.message.activity;

import android.view.View;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;

class MyCodeClickListener implements View.OnClickListener {
    final MessageGroupActivity activity;

    MyCodeClickListener(MessageGroupActivity messageGroupActivity) {
        activity = messageGroupActivity;
    }

    @Override
    public void onClick(View v) {
        activity.openMyBarcode();
        // Dismissing also undims the window through PopupDismissListener.
        activity.menuPopup.dismiss();
        MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__log_click_my_code));
    }
}
