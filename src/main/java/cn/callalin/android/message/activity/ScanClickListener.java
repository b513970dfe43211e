/*
 * Menu entry for scanning: starts CaptureActivity, then closes the menu, which undims the window,
 * and logs the click.
 */
package cn.callalin.android.message.activity;

import android.view.View;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;

class ScanClickListener implements View.OnClickListener {
	final MessageGroupActivity activity;
	
   ScanClickListener(MessageGroupActivity messageGroupActivity) {
	activity = messageGroupActivity;
}


	@Override
    public void onClick(View v) {
        activity.openScan();
        activity.menuPopup.dismiss();
        MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__log_click_scan));
    }
}
