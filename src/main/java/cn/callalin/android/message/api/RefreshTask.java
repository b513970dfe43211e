/*
 * Posted by a repeating FetchTask on the main handler; when it runs it queues the next repeating
 * fetch on the executor.
 */
package cn.callalin.android.message.api;

/**
 * Refresh.
 * 
 */
class RefreshTask implements Runnable {

	final FetchTask task;

	RefreshTask(final FetchTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.manager.fetchMessages(true);
	}

}
