/*
 * Message listener of MessageItemListActivity; each update is posted to the UI thread as a
 * ListRefreshTask, so the list view is only touched there.
 */
package cn.callalin.android.message.activity;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.message.api.MessageListener;

class ItemDataListener implements MessageListener {

	final MessageItemListActivity activity;
	
	ItemDataListener(MessageItemListActivity messageActivity) {
		activity = messageActivity;
	}

	@Override
	public void onUpdate() {
		TaskExecutor.postOnUiThread(new ListRefreshTask(this));
	}

}
