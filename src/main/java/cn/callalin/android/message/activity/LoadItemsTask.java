/*
 * Background load for MessageItemListActivity: it reads the group's items and the group itself by
 * groupId, then posts both to the UI thread as a LoadResultTask.
 */
package cn.callalin.android.message.activity;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.message.db.MessageDbManager;
import cn.callalin.android.message.entity.MessageGroupEntity;
import cn.callalin.android.message.entity.MessageItemEntity;

import java.util.List;

class LoadItemsTask implements Runnable {
	final MessageItemListActivity activity;

	LoadItemsTask(MessageItemListActivity messageItemListActivity) {
		activity = messageItemListActivity;
	}

	@Override
	public void run() {
		try {
			List<MessageItemEntity> items = MessageDbManager.getInstance().getItems(activity.groupId);
			MessageGroupEntity entity = MessageDbManager.getInstance().getGroup(activity.groupId);
			TaskExecutor.postOnUiThread(new LoadResultTask(this, entity, items));
		} catch (Exception e) {
			// On failure nothing is posted, so the list keeps its previous content and only a
			// toast is shown.
			LogUtils.error("Exception", e);
			UiUtils.postToast(activity, "加载信息出错");
		} finally {
			// Runs after success and failure alike, so every load attempt marks the group read.
			MessageDbManager.getInstance().markGroupRead(activity.groupId);
		}
	}
}
