/*
 * UI-thread step that calls j() on the item list view, skipping it when that view was never
 * injected.
 */
package cn.callalin.android.message.activity;

class ListRefreshTask implements Runnable {
	final ItemDataListener listener;
	ListRefreshTask(ItemDataListener itemDataListener) {
		listener = itemDataListener;
	}

	@Override
	public void run() {
		if (listener.activity.listView != null) {
			listener.activity.listView.j();
		}
	}
}
