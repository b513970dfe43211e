/*
 * Confirm button of the clean popup: it closes the popup, then either clears every stored message
 * through MessageDbManager or broadcasts a clean request, depending on which entry opened the
 * popup.
 */
package cn.callalin.android.message.activity;

import android.content.Intent;
import android.view.View;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.message.db.MessageDbManager;

class CleanConfirmListener implements View.OnClickListener {
    final MessageCleanActivity activity;
    final boolean clearList;

    CleanConfirmListener(MessageCleanActivity messageCleanActivity, boolean isClearList) {
        this.activity = messageCleanActivity;
        this.clearList = isClearList;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
        // True comes from the message-list entry and false from the chat entry in
        // MessageCleanActivity.onClicked.
        if (clearList) {
            MessageDbManager.getInstance().clearAll();
        } else {
            TaskExecutor.getApplication().sendBroadcast(new Intent("cn.callalin.android.im.message.clean"));
        }
    }
}
