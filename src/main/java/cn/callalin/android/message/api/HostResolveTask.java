/*
 * Resolves the slave host in the background, then releases and clears the latch, so threads
 * waiting in getSlaveApi go on whether or not the lookup succeeded.
 */
package cn.callalin.android.message.api;

import cn.callalin.android.core.utils.LogUtils;

/**
 * Resolving host.
 * 
 */
class HostResolveTask implements Runnable {

	final ApiManager manager;

	HostResolveTask(final ApiManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			manager.resolveHost();
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		} finally {
			if (manager.hostLatch != null) {
				manager.hostLatch.countDown();
				manager.hostLatch = null;
			}
		}
	}

}
