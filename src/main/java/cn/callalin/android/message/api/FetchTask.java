/*
 * Fetches messages once from the slave host on a background thread, saves the returned cursor and
 * poll interval on ApiManager, and passes the data to MessageCenter. Whatever the outcome, it
 * posts a listener notification to the main thread. When repeat is set it schedules a RefreshTask
 * after the current interval, and that task queues the next repeating fetch.
 */
package cn.callalin.android.message.api;

import cn.callalin.android.core.api.exception.ApiException;
import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.message.api.data.MessageRootData;
import cn.callalin.android.message.MessageCenter;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class FetchTask implements Runnable {

	final ApiManager manager;
	final boolean repeat;

	FetchTask(final ApiManager manager, final boolean repeat) {
		this.manager = manager;
		this.repeat = repeat;
	}

	@Override
	public void run() {
		try {
			long now = System.currentTimeMillis();

			// 如果repeat
			// 要判断上次刷新从现在过去了多长时间
			// 如果刚刚取过，那么就不取了
			if (repeat
					&& (now - manager.lastFetchTime < manager.pollIntervalSeconds * 1000L)) {
				LogUtils.debug("msgpoll", "本来是要取的,但是最近" + manager.pollIntervalSeconds
						+ "秒已经取过了,这次算了吧");
				return;
			}
			LogUtils.debug("msgpoll", "即将请求接收消息...");
			SlaveApi slaveApi = manager.getSlaveApi();
			if (slaveApi != null) {
				MessageRootData data = slaveApi
						.receiveMessages(manager.getCursor());
				manager.lastFetchTime = System.currentTimeMillis();
				// A sleep time below 10 is raised to 10, so a server value of 0 still means a 10
				// second wait.
				manager.pollIntervalSeconds = data.getSleepTime();
				if (manager.pollIntervalSeconds < 10) {
					manager.pollIntervalSeconds = 10;
				}
				manager.saveCursor(data.getCursor());
				MessageCenter.getInstance().onMessageRootUpdated(data);
			}
		} catch (InterruptedException e) {
			LogUtils.error("Exception", e);
		} catch (InternalException e) {
			LogUtils.error("Exception", e);
		} catch (HttpException e) {
			LogUtils.error("Exception", e);
		} catch (ApiException e) {
			// Only API errors lead to host correction or re-activation.
			LogUtils.error("Exception", e);
			manager.handleApiError(e);
		} finally {
			// 通知所有监听者
			manager.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main looper; listeners with cleared references are skipped, not
					// removed.
					Iterator<WeakReference<MessageListener>> iterator = manager.listeners
							.iterator();
					while (iterator.hasNext()) {
						WeakReference<MessageListener> next = iterator.next();
						MessageListener listener = next.get();
						if (listener != null) {
							listener.onUpdate();
						}

					}
				}
			});
			// Uses the interval as updated by this run, or the earlier one if the fetch failed or
			// was skipped.
			if (repeat) {
				manager.mainHandler.postDelayed(new RefreshTask(this),
						manager.pollIntervalSeconds * 1000L);
			}
		}
	}
}
